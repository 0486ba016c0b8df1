/*
 * Holds a long id together with an alarm id and a program id; with no @JsonProperty names, any
 * JSON mapping uses the names id, alarmId and programId directly, and unknown keys are skipped.
 */
package net.velnetro.lndspd.app.beans;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InteractonProgramDataBaseInfo
{
    private long id;

    private int  alarmId;

    private String programId;

    public int getAlarmId()
    {
        return alarmId;
    }

    public long getId()
    {
        return id;
    }
    
    public String getProgramId()
    {
        return programId;
    }

    public void setAlarmId(int alarmId)
    {
        this.alarmId = alarmId;
    }

    public void setId(long id)
    {
        this.id = id;
    }
    
    public void setProgramId(String programId)
    {
        this.programId = programId;
    }
}
