package com.telrodor.sensenow.bean;

/**
 * One call-price grade of the config "chat_call_task_grade_cond": the grade, the call type it
 * counts (video, voice, or both), the call time in seconds it needs and whether it needs a
 * verified account. locked is worked out on the client.
 */
public class JWChatGradeBean {
    private int type;
    private int grade;
    private long duration;
    private boolean verified;
    private boolean locked;

    public int getType() {
        return type;
    }

    public int getGrade() {
        return grade;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String toString() {
        return "JWChatGradeBean{" +
                "type=" + type +
                ", grade=" + grade +
                ", duration=" + duration +
                ", verified=" + verified +
                ", locked=" + locked +
                '}';
    }
}
