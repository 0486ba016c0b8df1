/* Stand-in for the old Umeng social SDK, which no package registry serves: only the members this app calls. */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

import java.util.Map;

public class SocializeListeners {
    public interface UMAuthListener {
        void onStart(SHARE_MEDIA media);

        void onComplete(Bundle auth, SHARE_MEDIA media);

        void onError(SocializeException e, SHARE_MEDIA media);

        void onCancel(SHARE_MEDIA media);
    }

    public interface UMDataListener {
        void onStart();

        void onComplete(int status, Map<String, Object> info);
    }

    public interface SocializeClientListener {
        void onStart();

        void onComplete(int status, SocializeEntity entity);
    }

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity);
    }
}
