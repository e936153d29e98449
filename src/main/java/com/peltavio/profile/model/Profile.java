/*
 * A Serializable holder for a user's profile fields: identity, user type, parent and student
 * links, contact details, class and section, diary entries, designation, date of birth and roll
 * number. Values come in through the full constructor, or through the empty constructor plus
 * setters, and leave through getters. Two getters substitute defaults. A missing or empty picture
 * reads as an empty string. A null designation reads as NA, and NA is then stored.
 */
package com.peltavio.profile.model;

import com.peltavio.login.models.core.DiaryDetails;
import com.peltavio.utils.AppUtils;

import java.io.Serializable;
import java.util.List;

public class Profile implements Serializable {


    private long userId;
    private String name;
    private String userName;
    private String password;
    private int userTypeId;
    private long parentId;
    private String studentName;
    private long studentId;
    private String emailAddress;
    private String mobileNumber;
    private String profilePicture;
    private String classSectionName;
    /**
     * The list reference is stored as given, with no copy and no null check. Java serialization of
     * a Profile also writes this list and each DiaryDetails in it.
     */
    private List<DiaryDetails> diaryList;
    private String designation;
    private String parentName;
    private String className;
    /**
     * Holds the date of birth as an unparsed string. It is reached through getDateOfBirth and
     * setDateOfBirth rather than through accessors named after the field.
     */
    private String dob;
    private String rollNumber;

    public Profile() {

    }

    /**
     * The parameter order differs from the field order. parentName comes before parentId, and
     * className, dob and rollNumber come last. Callers passing positional arguments must follow
     * this signature exactly, because adjacent String parameters would swap silently.
     */
    public Profile(long userId, String name, String userName, String password, int userTypeId, String parentName, long parentId, String studentName, long studentId, String emailAddress, String mobileNumber, String profilePicture, String classSectionName, List<DiaryDetails> diaryList, String designation, String className,String dob,String rollNumber) {
        this.userId = userId;
        this.name = name;
        this.userName = userName;
        this.password = password;
        this.userTypeId = userTypeId;
        this.parentId = parentId;
        this.studentName = studentName;
        this.studentId = studentId;
        this.emailAddress = emailAddress;
        this.mobileNumber = mobileNumber;
        this.profilePicture = profilePicture;
        this.classSectionName = classSectionName;
        this.diaryList = diaryList;
        this.designation = designation;
        this.parentName = parentName;
        this.className=className;
        this.dob=dob;
        this.rollNumber=rollNumber;
    }

    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public int getUserTypeId() {
        return userTypeId;
    }

    public String getParentName() {
        return parentName;
    }

    public long getParentId() {
        return parentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public long getStudentId() {
        return studentId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    /**
     * Returns an empty string whenever AppUtils.stringNotEmpty rejects the stored picture, so
     * callers never receive null from this getter. The field itself stays unchanged.
     */
    public String getProfilePicture() {
        return AppUtils.stringNotEmpty(profilePicture)?profilePicture:"";
    }

    public String getClassSectionName() {
        return classSectionName;
    }

    public List<DiaryDetails> getDiaryList() {
        return diaryList;
    }

    /**
     * A null designation is replaced with NA on the first read and kept, so the field is non-null
     * after any call. An empty string is returned as is.
     */
    public String getDesignation(){
        if(designation==null){
            designation="NA";
        }
        return designation;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUserTypeId(int userTypeId) {
        this.userTypeId = userTypeId;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setStudentId(long studentId) {
        this.studentId = studentId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    public void setClassSectionName(String classSectionName) {
        this.classSectionName = classSectionName;
    }

    public void setDiaryList(List<DiaryDetails> diaryList) {
        this.diaryList = diaryList;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getDateOfBirth() {
        return dob;
    }

    /**
     * Writes the dob field, the same one that getDateOfBirth and the constructor's dob argument
     * use.
     */
    public void setDateOfBirth(String dateOfBirth) {
        this.dob = dateOfBirth;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }
}
