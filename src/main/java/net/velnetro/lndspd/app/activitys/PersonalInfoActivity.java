/*
 * Shows the logged-in user's profile (head image, nickname, sex, birthday, city, job) and lets
 * each row be edited. On create it binds the views and shows a copy of the user read from the
 * local database. It then refreshes from the server through loadUserInfo, mapping city and job
 * codes to display names with the lists cached on BaseApplication. Each row's click listener opens
 * a dialog and sends the chosen value through requestModifyUserInfo with a numeric type code, and
 * the success callback writes that value back into the matching TextView. Head images follow a
 * chain of activity results: camera or album, then the system crop activity, then saving the
 * cropped bitmap and uploading it, with the path carried between steps in imagePath and
 * picFilePath.
 */
package net.velnetro.lndspd.app.activitys;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.http.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.velnetro.lndspd.app.R;
import net.velnetro.lndspd.app.beans.JobInfoBean;
import net.velnetro.lndspd.app.beans.UserBean;
import net.velnetro.lndspd.app.common.BaseActivity;
import net.velnetro.lndspd.app.common.BaseApplication;
import net.velnetro.lndspd.app.config.Constants;
import net.velnetro.lndspd.app.db.DbException;
import net.velnetro.lndspd.app.db.DbUtils;
import net.velnetro.lndspd.app.db.sqlite.Selector;
import net.velnetro.lndspd.app.http.HttpApplicationHelper;
import net.velnetro.lndspd.app.http.HttpUserHelper;
import net.velnetro.lndspd.app.http.helper.interfaces.HttpUICallback;
import net.velnetro.lndspd.app.utils.FileUtils;
import net.velnetro.lndspd.app.utils.ImageLoaderHelper;
import net.velnetro.lndspd.app.utils.NumberUtils;
import net.velnetro.lndspd.app.utils.json.JSONConvertException;
import net.velnetro.lndspd.app.utils.json.JSONConvertHelper;
import net.velnetro.lndspd.app.widgets.ArrayDialog;
import net.velnetro.lndspd.app.widgets.EditDialog;
import net.velnetro.lndspd.app.widgets.ListDialog;
import net.velnetro.lndspd.app.widgets.roundedimageview.RoundedImageView;

public class PersonalInfoActivity extends BaseActivity
{
	/**
	 * Dialog fields are set when a row is clicked and set back to null once an item is chosen, so
	 * each click builds a fresh dialog.
	 */
	private ArrayDialog headOptionDialog = null;
	private EditDialog nickNameDialog = null;
	private ArrayDialog sexOptionDialog = null;
	private ListDialog cityListDialog = null;
	private ListDialog jobListDialog = null;
	/**
	 * Filled in onCreate from string resources; the order of headOptions is tied to the position
	 * switch in headClickListener (0 camera, 1 album).
	 */
	private String[] headOptions = null;
	private String[] sexOptions = null;
	private RelativeLayout modifyHeadLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout birthdayLayout;
	private RelativeLayout cityLayout;
	private RelativeLayout jobLayout;
	private RoundedImageView headIconView;
	private TextView nickNameTextView;
	private TextView sexTextView;
	private TextView birthdayTextView;
	private TextView cityTextView;
	private TextView jobTextView;
	private DisplayImageOptions headDisplayOptions;
	private UserBean userBean = null;
	private Uri mediaScanUri;
	/**
	 * Path of the image currently moving through the pick, crop and upload steps; after a crop it
	 * holds the saved file path, or "" when the crop result had no extras.
	 */
	private String imagePath = "";
	/**
	 * Target file the camera was told to write to; kept in a field because it is only read later,
	 * in the 1001 result callback, and again in the upload broadcast.
	 */
	private String picFilePath = null;
	/**
	 * Records which source the last head image came from; sent as an extra in the broadcast after
	 * a successful upload.
	 */
	private boolean isFromCamera = false;

	private View.OnClickListener headClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Rebuilt on every click; item positions follow headOptions, so reordering that array
			// changes which action each entry starts.
			headOptionDialog = new ArrayDialog(PersonalInfoActivity.this,
					R.style.CustomDialog, getResources().getString(
							R.string.upload_head_image), headOptions,
					new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id)
						{
							switch (position)
							{
							case 0:
								// The flag is set before the intent is started, since the upload
								// broadcast that reads it happens several activity results later.
								isFromCamera = true;
								takePhoto();
								break;
							case 1:
								isFromCamera = false;
								pickImageFromAlbum();
								break;
							}

							headOptionDialog.dismiss();
							headOptionDialog = null;
						}
					});

			headOptionDialog.show();
		}
	};

	private View.OnClickListener nickNameClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Opens prefilled with the nickname currently shown, which is the unselected
			// placeholder text when no nickname is set.
			nickNameDialog = new EditDialog(PersonalInfoActivity.this,
					R.style.CustomDialog, 1, getResources().getString(
							R.string.modify_nickname), null, null,
					nickNameTextView.getText().toString(), new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							String nickName = nickNameDialog.getEditContent();
							// Lengths 2 to 20 inclusive are accepted: "A" (1) is rejected with a
							// toast and the dialog stays open, while "AB" (2) is sent.
							if (nickName.length() < 2 || nickName.length() > 20)
							{
								showToast(getResources().getString(
										R.string.nickname_limit));
							}
							else
							{
								// Type 4 marks a nickname change; the dialog is dismissed right
								// away, before the server answers.
								requestModifyUserInfo(
										4,
										nickNameDialog.getEditContent());
								nickNameDialog.dismiss();
								nickNameDialog = null;
							}
						}
					}, null);

			nickNameDialog.show();
		}
	};

	private View.OnClickListener sexClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			sexOptionDialog = new ArrayDialog(PersonalInfoActivity.this,
					R.style.CustomDialog,
					getResources().getString(R.string.modify_sex), sexOptions,
					new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id)
						{
							// Defaults to "2" and becomes "1" only when the chosen label equals
							// the male string: with sexOptions of male, female, position 0 sends
							// "1" and position 1 sends "2". These match the 1 and 2 cases read in
							// showUserInfo.
							String value = "2";
							if (sexOptions[position]
									.equals(getResources().getString(
											R.string.sex_male)))
							{
								value = "1";
							}
							// Type 6 marks a sex change; its success branch parses value[0] back
							// to an int to choose the label.
							requestModifyUserInfo(
									6,
									value);
							sexOptionDialog.dismiss();
							sexOptionDialog = null;
						}
					});

			sexOptionDialog.show();
		}
	};

	DatePickerDialog.OnDateSetListener birthdayDateSetListener = new DatePickerDialog.OnDateSetListener()
	{
		@Override
		public void onDateSet(DatePicker datePicker, int year, int monthOfYear,
				int dayOfMonth)
		{
			// DatePicker gives a zero-based month and Calendar.set takes a zero-based month too,
			// so picking 5 March arrives as monthOfYear 2 and passes through unchanged.
			// Time-of-day fields keep the current time and are part of the millis handed to
			// formatDate.
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, monthOfYear, dayOfMonth);

			long millis = calendar.getTimeInMillis();
			String birthday = NumberUtils.formatDate(millis);

			// Type 13 marks a birthday change; the formatted string is also what the success
			// callback shows.
			requestModifyUserInfo(
					13, birthday);
		}
	};

	private View.OnClickListener birthdayClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The picker opens at today's date, not at the stored birthday.
			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);

			MyDatePickerDialog datePickerDialog = new MyDatePickerDialog(
					PersonalInfoActivity.this, birthdayDateSetListener, year,
					month, day);
			datePickerDialog.show();
		}
	};

	private View.OnClickListener cityClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// jobInfoHistoryList is the city source here; it stays null until the loadCityCodes
			// request from onCreate fills it, and both a null and an empty list give the same
			// failure toast.
			if (BaseApplication.jobInfoHistoryList == null)
			{
				showToast(getResources().getString(
						R.string.get_city_info_failed));
			}
			else
			{
				if (BaseApplication.jobInfoHistoryList.getItemCount() > 0)
				{
					cityListDialog = new ListDialog(PersonalInfoActivity.this,
							R.style.CustomDialog, getResources().getString(
									R.string.select_city),
							BaseApplication.jobInfoHistoryList.getItemList(),
							new AdapterView.OnItemClickListener()
							{
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id)
								{
									// Sends the chosen item's value as value[0] and its name as
									// value[1] under type 15; the server gets both, while the
									// success callback shows only the name.
									requestModifyUserInfo(
											15,
											BaseApplication.jobInfoHistoryList.getItemList()
													.get(position).getValue(),
											BaseApplication.jobInfoHistoryList.getItemList()
													.get(position).getName());
									cityListDialog.dismiss();
									cityListDialog = null;
								}
							});
					cityListDialog.show();
				}
				else
				{
					showToast(getResources().getString(
							R.string.get_city_info_failed));
				}
			}
		}
	};

	private View.OnClickListener jobClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Unlike the city row, an empty but non-null job list still opens an empty dialog;
			// only a missing list or item list shows the toast.
			if (BaseApplication.jobInfoList == null
					|| BaseApplication.jobInfoList.getItemList() == null)
			{
				showToast("获取职业信息失败");
			}
			else
			{
				jobListDialog = new ListDialog(PersonalInfoActivity.this,
						R.style.CustomDialog, getResources().getString(
								R.string.select_job),
						BaseApplication.jobInfoList.getItemList(),
						new AdapterView.OnItemClickListener()
						{
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id)
							{
								// Type 14 uses the same value-then-name layout as the city
								// request, so success shows value[1].
								requestModifyUserInfo(
										14,
										BaseApplication.jobInfoList.getItemList().get(
												position).getValue(),
										BaseApplication.jobInfoList.getItemList().get(
												position).getName());
								jobListDialog.dismiss();
								jobListDialog = null;
							}
						});
				jobListDialog.show();
			}
		}
	};

	/**
	 * Must run after initViews, since it writes into the bound views, and needs a non-null
	 * userBean.
	 */
	private void showUserInfo()
	{
		// A locally stored PNG named after the user id is shown if present; otherwise the head
		// view keeps whatever it had.
		File file = new File(Constants.USER_IMAGE_PATH + userBean.getId() + ".png");
		if (file.exists())
		{
			headIconView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
		}

		// The sex_unselect string doubles as the placeholder for every empty text field below.
		nickNameTextView.setText(TextUtils.isEmpty(userBean.getNickName()) ? getResources()
				.getString(R.string.sex_unselect) : userBean.getNickName());

		// Sex codes 0, 1 and 2 map to unselected, male and female; any other value leaves the
		// existing text.
		switch (userBean.getSex())
		{
		case 0:
			sexTextView.setText(getResources().getString(
					R.string.sex_unselect));
			break;
		case 1:
			sexTextView.setText(getResources().getString(
					R.string.sex_male));
			break;
		case 2:
			sexTextView.setText(getResources().getString(
					R.string.sex_female));
			break;
		default:
			break;
		}

		birthdayTextView.setText(TextUtils.isEmpty(userBean.getBirthday()) ? getResources()
				.getString(R.string.sex_unselect) : userBean.getBirthday());
		jobTextView.setText(TextUtils.isEmpty(userBean.getJob()) ? getResources()
				.getString(R.string.sex_unselect) : userBean.getJob());
		cityTextView.setText(TextUtils.isEmpty(userBean.getCity()) ? getResources()
				.getString(R.string.sex_unselect) : userBean.getCity());
	}

	/**
	 * Used for the birthday row; its only change from DatePickerDialog is the empty onStop.
	 */
	class MyDatePickerDialog extends DatePickerDialog
	{
		public MyDatePickerDialog(Context context,
								  OnDateSetListener callBack, int year, int monthOfYear,
								  int dayOfMonth)
		{
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		@Override
		protected void onStop()
		{
			// 去掉父类实现
		}
	}

	/**
	 * Shows a progress dialog, sends type and the value varargs to updateUserInfo, and on success
	 * updates only the row that type belongs to. Types used here: 4 nickname, 6 sex, 13 birthday,
	 * 14 job, 15 city. Each callback path dismisses the progress dialog first.
	 */
	private void requestModifyUserInfo(final int type, final String... value)
	{
		showNormalProgress(this);
		HttpUserHelper.getInstance().updateUserInfo("PersonalInfoActivity", this, type,
				new HttpUICallback()
				{
					@Override
					public void success(String response, int statusCode)
					{
						dismissNormalProgress();
						switch (type)
						{
						case 4:
							nickNameTextView.setText(value[0]);
							break;
						case 6:
							// Each sex branch shows its own success toast and returns, so the
							// shared toast after the switch is not reached; with a break instead,
							// the outer case would fall through into case 13 and overwrite the
							// birthday text.
							switch (Integer.valueOf(value[0]))
							{
							case 0:
								sexTextView.setText(getResources().getString(
										R.string.sex_unselect));
								showToast(getResources().getString(
										R.string.modify_success));
								return;
							case 1:
								sexTextView.setText(getResources().getString(
										R.string.sex_male));
								showToast(getResources().getString(
										R.string.modify_success));
								return;
							case 2:
								sexTextView.setText(getResources().getString(
										R.string.sex_female));
								showToast(getResources().getString(
										R.string.modify_success));
								return;
							default:
								showToast(getResources().getString(
										R.string.modify_success));
								return;
							}
						case 13:
							birthdayTextView.setText(value[0]);
							break;
						case 15:
							// value[1] is the display name; value[0] holds the code that was sent.
							cityTextView.setText(value[1]);
							break;
						case 14:
							jobTextView.setText(value[1]);
							break;
						default:
							break;
						}
						showToast(getResources().getString(
								R.string.modify_success));
					}

					@Override
					public void failure(int statusCode, String error_msg)
					{
						dismissNormalProgress();
						// A 400 status on a nickname change is shown as the name being taken; any
						// other failure shows the server message, and an empty message shows
						// nothing.
						if (statusCode == 400
								&& type == 4)
						{
							showToast(getResources().getString(
									R.string.nickname_already_exist));
						}
						else
						{
							if (!TextUtils.isEmpty(error_msg))
							{
								showToast(error_msg);
							}
						}
					}

					@Override
					public void exception(String exception)
					{
						dismissNormalProgress();
						showToast(getResources().getString(
								R.string.modify_failed));
					}

					@Override
					public void dataEmpty(int status)
					{
						dismissNormalProgress();
						showToast(getResources().getString(
								R.string.modify_failed));
					}
				}, value);
	}

	// //////////////////////////////////// 头像上传与修改//////////////////////////////

	// 从相册选择图片
	private void pickImageFromAlbum()
	{
		// The chooser result comes back in onActivityResult under request code 1003; an
		// ActivityNotFoundException is only printed.
		try
		{
			Intent intent = new Intent();
			String IMAGE_UNSPECIFIED = "image/*";
			intent.setType(IMAGE_UNSPECIFIED);
			intent.setAction(Intent.ACTION_PICK);
			startActivityForResult(Intent.createChooser(intent, "浏览相册"),
					1003);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	// 拍照获取图片
	private void takePhoto()
	{
		// The file name comes from the current time in milliseconds, so each capture gets a new
		// .jpg in the external storage root; an existing file of that name is removed first.
		try
		{
			// 照片命名
			picFilePath = Environment.getExternalStorageDirectory() + "/"
					+ String.valueOf(System.currentTimeMillis()) + ".jpg";
			File constantsImageFile = new File(picFilePath);
			if (constantsImageFile.isFile())
			{
				constantsImageFile.delete();
			}

			// The file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to
			// picFilePath rather than returning it in the result intent; the result arrives under
			// request code 1001.
			Uri imageFileUri = Uri.fromFile(constantsImageFile);
			// 跳转到相机Activity
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent
					.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(cameraIntent,
					1001);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	// 裁剪图片方法实现
	public void cropImage(Uri uri)
	{
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		// The result arrives under request code 1002. The fixed 1:1 aspect and 250 by 250 output
		// size set the head image shape.
		intent.setDataAndType(uri, "image/*");
		// 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// 裁剪宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		// return-data asks for the cropped bitmap in the result extras under "data", which is
		// where saveCroppedBitmap reads it.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 1002);

	}

	/**
	 * Dispatches the three request codes of the head image chain: 1001 camera to crop, 1003 album
	 * to crop, 1002 crop to save and upload. Any exception inside a step is printed and the chain
	 * stops there, and results other than RESULT_OK skip the switch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data)
	{
		if (resultCode == RESULT_OK)
		{
			// 选择图片上传头像 的 回调处理
			switch (requestCode)
			{
			// 拍照 后的回调的处理
			case 1001:
				try
				{
					cropCapturedImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			// 从相册选择图片后的回调处理
			case 1003:
				try
				{
					handlePickedImage(data);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case 1002:
				try
				{
					imagePath = saveCroppedBitmap(data);
					// 上传头像到服务器的方法在裁剪头像后执行
					uploadHeadImage();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
		}

		// Sits outside the RESULT_OK check, so this scan broadcast is sent for every request code
		// and result code.
		Intent scanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(mediaScanUri);
		sendBroadcast(scanIntent);
	}

	// 拍照后的裁剪图片
	private void cropCapturedImage()
	{
		// picFilePath is copied into imagePath so the crop and later steps read one field; a null
		// or empty path means no crop starts.
		imagePath = picFilePath;
		if (imagePath != null && !"".equals(imagePath))
		{
			// takePhoto always names its file with .jpg, so camera images pass; the match is a
			// substring test, not an end-of-name test.
			if (imagePath.contains(".jpg") || imagePath.contains(".png")
					|| imagePath.contains(".PNG")
					|| imagePath.contains(".JPG"))
			{
				// 裁剪图片
				cropImage(Uri.fromFile(new File(imagePath)));
			}
			else
			{
				showToast("请选择JPG或PNG格式的图片");
			}
		}

	}

	// 保存裁剪图片的方法
	private String saveCroppedBitmap(Intent picdata)
	{
		// TEMP_IMAGE_PATH is used as a directory: a plain file at that path is deleted, and a
		// missing path is created with mkdirs.
		String filepath = Constants.TEMP_IMAGE_PATH;

		File file = new File(filepath);
		if (file.exists())
		{
			if (file.isFile())
			{
				file.delete();
			}
		}
		else
		{
			file.mkdirs();
		}
		// When the result intent has no extras, nothing is written and the method returns "".
		Bundle extra = picdata.getExtras();
		String headpath = "";
		if (extra != null)
		{
			Bitmap bmp = extra.getParcelable("data");
			FileOutputStream fos = null;
			String filename = "";
			File sdfile = null;
			try
			{
				// The crop always writes to the same file name, so only one cropped image exists
				// at a time.
				filename = filepath + "tempcutpicture.jpg";
				sdfile = new File(filename);
				sdfile.createNewFile();
				fos = new FileOutputStream(filename);
				// Writes at JPEG quality 60 out of 100; the bitmap is recycled in finally since
				// nothing reads it after the write.
				bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);// 把数据写入文件
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				try
				{
					if (bmp != null && !bmp.isRecycled())
					{
						bmp.recycle();
					}
					fos.close();

				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			// The returned absolute path becomes imagePath, which uploadHeadImage turns into the
			// File it sends.
			headpath = sdfile.getAbsolutePath();
		}
		return headpath;
	}

	// 上传头像至服务器的方法实现
	private void uploadHeadImage()
	{
		// Without loginInfo no upload happens and no progress dialog is shown.
		if (BaseApplication.loginInfo != null)
		{
			showNormalProgress(this);
			HttpUserHelper.getInstance().uploadHeadImage("PersonalInfoActivity", PersonalInfoActivity.this, new File(imagePath), BaseApplication.loginInfo.getUserId(),
					new HttpUICallback()
					{
						@Override
						public void success(String response, int statusCode)
						{
							dismissNormalProgress();
							showToast("修改成功");
							// The new image is shown from BaseApplication.currentUser's head URL
							// rather than from the local file, and the temporary crop folder is
							// removed afterwards.
							ImageLoader.getInstance().displayImage(BaseApplication.currentUser.getHeadImg(), headIconView);
							FileUtils.deleteDirectory(Constants.TEMP_IMAGE_PATH);

							// Broadcasts under the action string "UserHeadChangeBroadcastReceiver"
							// with the cropped path, the camera path and the source flag, for any
							// receiver registered for that action.
							Intent
							cerIntent = new Intent("UserHeadChangeBroadcastReceiver");
							cerIntent.putExtra("tempPhotoPath", imagePath);
							cerIntent.putExtra("picFilePath", picFilePath);
						    cerIntent.putExtra("isFromCamera", isFromCamera);
						    sendBroadcast(cerIntent);
						}

						@Override
						public void failure(int statusCode, String error_msg)
						{
							dismissNormalProgress();
							if (!TextUtils.isEmpty(error_msg))
							{
								showToast(error_msg);
							}
						}

						@Override
						public void exception(String exception)
						{
							dismissNormalProgress();
						}

						@Override
						public void dataEmpty(int status)
						{
							dismissNormalProgress();
						}
					});
		}

	}

	// 将选择的图片跳转到剪裁页面
	private void handlePickedImage(Intent data)
	{
		// A null intent or Uri ends the step silently, as does a path that FileUtils cannot
		// resolve.
		if (data != null)
		{
			Uri uri = data.getData();
			if (uri != null)
			{
				imagePath = FileUtils.getPathFromUri(this, uri);
				if (imagePath == null || "".equals(imagePath))
				{
					return;
				}

				// The extension check runs on the resolved file path, but the crop is started with
				// the original Uri from the intent.
				if (imagePath.contains(".jpg") || imagePath.contains(".png")
						|| imagePath.contains(".jpeg")
						|| imagePath.contains(".PNG")
						|| imagePath.contains(".JPG")
						|| imagePath.contains(".JPEG"))
				{
					// 裁剪图片
					cropImage(data.getData());
				}
				else
				{
					showToast("请选择JPG或PNG格式的图片");
				}
			}
		}

	}

	/**
	 * The back button finishes the activity; the title text comes from resources.
	 */
	private void initTitleBar()
	{
		RelativeLayout titleView = (RelativeLayout) findViewById(R.id.personal_info_title_layout);
		ImageView back = (ImageView) titleView
				.findViewById(R.id.left_button);

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		TextView titleTextView = (TextView) titleView
				.findViewById(R.id.title_name);
		titleTextView.setText(getResources().getString(
				R.string.personal_info));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_info);

		// Job and city lists live in static fields on BaseApplication and are fetched only when
		// missing; both requests use this activity's tag, and the lists may still be null when the
		// user first taps a row.
		if (BaseApplication.jobInfoList == null)
		{
			HttpApplicationHelper.getInstance().loadJobInfo("PersonalInfoActivity");
		}

		if (BaseApplication.jobInfoHistoryList == null)
		{
			HttpApplicationHelper.getInstance().loadCityCodes("PersonalInfoActivity", this,
					null);
		}

		// The order here fixes the positions read in headClickListener and the male and female
		// labels compared in sexClickListener.
		headOptions = new String[]{
				getResources().getString(R.string.take_photo_upload),
				getResources().getString(R.string.select_from_album) };

		sexOptions = new String[]{getResources().getString(R.string.sex_male),
				getResources().getString(R.string.sex_female) };

		headDisplayOptions = ImageLoaderHelper.getDisplayImageOptions(R.drawable.default_round_head);

		// Views must be bound before showUserInfo runs below.
		initViews();

		// Without loginInfo nothing is loaded and the rows keep their layout defaults.
		if (BaseApplication.loginInfo != null)
		{
			DbUtils dbUtils = DbUtils.create(this);
			try
			{
				dbUtils.createTableIfNotExist(UserBean.class);
				// The cached user shows at once; loadUserInfo then replaces it with server data. A
				// DbException skips both.
				userBean = dbUtils.findFirst(Selector
						.from(UserBean.class)
						.where("userDataBaseId", "=",
						BaseApplication.loginInfo.getUserId()));
				if (userBean != null)
				{
					showUserInfo();
				}
				// Runs even when no cached row exists, so a first visit still fills the screen
				// once the server answers.
				loadUserInfo();
			}
			catch (DbException e)
			{
				e.printStackTrace();
			}
		}
	}

	private void initViews()
	{
		initTitleBar();

		modifyHeadLayout = (RelativeLayout) this
				.findViewById(R.id.modify_head_layout);
		nickNameLayout = (RelativeLayout) this
				.findViewById(R.id.nick_name_layout);
		sexLayout = (RelativeLayout) this.findViewById(R.id.sex_layout);
		birthdayLayout = (RelativeLayout) this
				.findViewById(R.id.birthday_layout);
		cityLayout = (RelativeLayout) this.findViewById(R.id.city_layout);
		jobLayout = (RelativeLayout) this.findViewById(R.id.job_layout);

		headIconView = (RoundedImageView) this
				.findViewById(R.id.head_icon_imageview);
		nickNameTextView = (TextView) this
				.findViewById(R.id.nick_name_textview);
		sexTextView = (TextView) this.findViewById(R.id.sex_textview);
		birthdayTextView = (TextView) this
				.findViewById(R.id.birthday_textview);
		cityTextView = (TextView) this.findViewById(R.id.city_textview);
		jobTextView = (TextView) this.findViewById(R.id.job_textview);

		// Each row opens its own dialog; the head row starts the image chain.
		modifyHeadLayout.setOnClickListener(headClickListener);
		nickNameLayout.setOnClickListener(nickNameClickListener);
		sexLayout.setOnClickListener(sexClickListener);
		birthdayLayout.setOnClickListener(birthdayClickListener);
		cityLayout.setOnClickListener(cityClickListener);
		jobLayout.setOnClickListener(jobClickListener);
	}

	/**
	 * Fetches the current user and replaces userBean; stored codes for job and city become display
	 * names before showUserInfo runs, then the head image is loaded from its URL with
	 * headDisplayOptions.
	 */
	private void loadUserInfo()
	{
		showNormalProgress(this);
		HttpUserHelper.getInstance().refreshUserInfo("PersonalInfoActivity", this,
				new HttpUICallback()
				{
					@Override
					public void success(String response, int statusCode)
					{
						dismissNormalProgress();
						try
						{
							userBean = JSONConvertHelper.parseJson(
									response, UserBean.class);

							if (BaseApplication.jobInfoList != null)
							{
								List<JobInfoBean> jobInfoList = BaseApplication.jobInfoList
										.getItemList();
								// Replaces the stored job code with its display name. If no match
								// is found, the code is shown. An unset job matches nothing.
								for (int i = 0; i < BaseApplication.jobInfoList
										.getItemCount(); i++)
								{
									if (TextUtils.equals(userBean.getJob(),
											jobInfoList.get(i).getValue()))
									{
										userBean.setJob(jobInfoList.get(i)
												.getName());
										break;
									}
								}
							}

							// Applies the same code-to-name mapping to the city, against the list
							// cached in jobInfoHistoryList; the first matching item wins and an
							// unmatched code is shown as it is.
							if (BaseApplication.jobInfoHistoryList != null)
							{
								List<JobInfoBean> cityInfoList = BaseApplication.jobInfoHistoryList
										.getItemList();
								for (int i = 0; i < BaseApplication.jobInfoHistoryList
										.getItemCount(); i++)
								{
									if (cityInfoList.get(i).getValue().equals(
											userBean.getCity()))
									{
										userBean.setCity(cityInfoList.get(i)
												.getName());
										break;
									}
								}
							}

							// The head image URL is loaded after showUserInfo, so it replaces any
							// local PNG shown there.
							if (userBean != null)
							{
								showUserInfo();
								ImageLoader.getInstance().displayImage(
										userBean.getHeadImg(),
										headIconView, headDisplayOptions);
							}
						}
						catch (JSONConvertException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void failure(int statusCode, String error_msg)
					{
						// Failure paths only close the progress dialog; the screen keeps the
						// cached values.
						dismissNormalProgress();
					}

					@Override
					public void exception(String exception)
					{
						dismissNormalProgress();
					}

					@Override
					public void dataEmpty(int status)
					{
						dismissNormalProgress();
					}
				});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Uses the same "PersonalInfoActivity" tag that every request in this activity was sent
		// with.
		OkHttpUtils.a().a("PersonalInfoActivity");
	}
}
