package co.valmera.app.data.model.attendance;

import com.google.gson.annotations.SerializedName;

/**
 * A student's attendance in one class: present or not (YesNoFlag values), the tutor's remark and
 * the student's rating (1 to 5) and feedback. attendaceId is -1 until the attendance is saved.
 */
public class AttendanceItem {

    @SerializedName("studentId")
    private int studentId;
    @SerializedName("attendanceId")
    private int attendaceId = -1;
    @SerializedName("name")
    private String name;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("isPresent")
    private int isPresent;
    @SerializedName("remark")
    private String remark;
    @SerializedName("rating")
    private Integer rating;
    @SerializedName("feedback")
    private String feedback;

    public int getStudentId() { return studentId; }
    public void setStudentId(int studentId) { this.studentId = studentId; }
    public int getAttendaceId() { return attendaceId; }
    public void setAttendaceId(int attendaceId) { this.attendaceId = attendaceId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public int getIsPresent() { return isPresent; }
    public void setIsPresent(int isPresent) { this.isPresent = isPresent; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public Integer getRating() { return rating; }
    public void setRating(Integer rating) { this.rating = rating; }
    public String getFeedback() { return feedback; }
    public void setFeedback(String feedback) { this.feedback = feedback; }
}
