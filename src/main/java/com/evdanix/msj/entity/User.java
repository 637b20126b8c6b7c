/*
 * Carries a user's profile as one row of the User table through xUtils: each private field is tied
 * by @Column to a column of the same name. The class adds plain accessors, a positional
 * constructor for sixteen of the fields, a no-argument constructor and a toString dump. No method
 * checks or converts its input, so the numeric flags and the date-like text such as birthday are
 * kept exactly as given, with dates held as String rather than as date types. Field declarations
 * and accessors are interleaved, which has no effect on the mapping.
 */
package com.evdanix.msj.entity;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 描述:用户基本信息bean
 */
@Table(name = "User")
public class User extends BaseEntityNoAuto {

    /**
     * Each int column defaults to 0 when never set, so an unset value cannot be told apart from a
     * stored 0.
     */
    @Column(column = "areaId")
    private int areaId;
    @Column(column = "classId")
    private int classId;
    /**
     * entranceYear is a String rather than an int, so it keeps whatever text is assigned,
     * including null.
     */
    @Column(column = "entranceYear")
    private String entranceYear;
    @Column(column = "regionId")
    private int regionId;
    @Column(column = "regionName")
    private String regionName;
    @Column(column = "schoolId")
    private int schoolId;
    @Column(column = "schoolName")
    private String schoolName;
    /**
     * skuVip and vip are separate columns with their own accessors, and nothing in this class
     * keeps them in step.
     */
    @Column(column = "skuVip")
    private int skuVip;

    public String getEntranceYear() {
        return entranceYear;
    }

    public void setEntranceYear(String entranceYear) {
        this.entranceYear = entranceYear;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getSkuVip() {
        return skuVip;
    }

    public void setSkuVip(int skuVip) {
        this.skuVip = skuVip;
    }

    /**
     * getEntranceYeay and setEntranceYeay read and write the same entranceYear field as
     * getEntranceYear and setEntranceYear, so a value set through either pair is visible through
     * the other.
     */
    public String getEntranceYeay() {
        return entranceYear;
    }

    public void setEntranceYeay(String entranceYear) {
        this.entranceYear = entranceYear;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    /**
     * alive, login3rds and vip are filled by the sixteen-argument constructor, unlike the int
     * columns declared above them.
     */
    @Column(column = "alive")
    private int alive;
    @Column(column = "login3rds")
    private int login3rds;

    public int getLogin3rds() {
        return login3rds;
    }

    public void setLogin3rds(int login3rds) {
        this.login3rds = login3rds;
    }

    @Column(column = "vip")
    private int vip;
    @Column(column = "registDate")
    private String registDate;

    public String getRegistDate() {
        return registDate;
    }

    public void setRegistDate(String registDate) {
        this.registDate = registDate;
    }

    @Column(column = "email")
    private String email;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Column(column = "birthday")
    private String birthday;
    @Column(column = "mobile")
    private String mobile;
    @Column(column = "onlineTime")
    private String onlineTime;
    @Column(column = "qqNum")
    private String qqNum;
    @Column(column = "sex")
    private String sex;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        this.onlineTime = onlineTime;
    }

    public String getQqNum() {
        return qqNum;
    }

    public void setQqNum(String qqNum) {
        this.qqNum = qqNum;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPicUrlMid() {
        return picUrlMid;
    }

    public void setPicUrlMid(String picUrlMid) {
        this.picUrlMid = picUrlMid;
    }

    public String getPicUrlMin() {
        return picUrlMin;
    }

    public void setPicUrlMin(String picUrlMin) {
        this.picUrlMin = picUrlMin;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }


    public int getAlive() {
        return alive;
    }

    public void setAlive(int alive) {
        this.alive = alive;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * The sixteen-argument constructor takes these six columns between sex and alive, in this same
     * order.
     */
    @Column(column = "password")
    private String password;
    @Column(column = "username")
    private String username;
    @Column(column = "picUrl")
    private String picUrl;
    @Column(column = "picUrlMid")
    private String picUrlMid;
    @Column(column = "picUrlMin")
    private String picUrlMin;
    @Column(column = "userAddress")
    private String userAddress;

    /**
     * Assigns sixteen fields in parameter order; areaId, classId, entranceYear, regionId,
     * regionName, schoolId, schoolName and skuVip are not parameters and keep their defaults, 0 or
     * null, until their setters run. The first twelve parameters are all String, so swapping two
     * of them, such as mobile and qqNum, still compiles and stores each value in the other column.
     */
    public User(String email, String birthday, String mobile, String onlineTime, String qqNum, String sex, String password, String username, String picUrl, String picUrlMid, String picUrlMin, String userAddress, int alive, int login3rds, int vip, String registDate) {
        this.email = email;
        this.birthday = birthday;
        this.mobile = mobile;
        this.onlineTime = onlineTime;
        this.qqNum = qqNum;
        this.sex = sex;
        this.password = password;
        this.username = username;
        this.picUrl = picUrl;
        this.picUrlMid = picUrlMid;
        this.picUrlMin = picUrlMin;
        this.userAddress = userAddress;
        this.alive = alive;
        this.login3rds = login3rds;
        this.vip = vip;
        this.registDate = registDate;
    }

    /**
     * Declared explicitly because adding the sixteen-argument constructor removes Java's implicit
     * default constructor; without it a User could not be created empty and then filled through
     * setters.
     */
    public User() {
    }

    @Override
    public String toString() {
        // Prints every column declared in this class except classId, in an order unlike the
        // declaration order; a null String shows as null and numeric fields show their raw values.
        return "User{" +
                "email='" + email + '\'' +
                ", birthday='" + birthday + '\'' +
                ", mobile='" + mobile + '\'' +
                ", onlineTime='" + onlineTime + '\'' +
                ", qqNum='" + qqNum + '\'' +
                ", sex='" + sex + '\'' +
                ", password='" + password + '\'' +
                ", username='" + username + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", picUrlMid='" + picUrlMid + '\'' +
                ", picUrlMin='" + picUrlMin + '\'' +
                ", userAddress='" + userAddress + '\'' +
                ", alive=" + alive +
                ", login3rds=" + login3rds +
                ", vip=" + vip +
                ", skuVip=" + skuVip +
                ", registDate='" + registDate + '\'' +
                ", entranceYear='" + entranceYear + '\'' +
                ", schoolName='" + schoolName + '\'' +
                ", schoolId=" + schoolId +
                ", regionName='" + regionName + '\'' +
                ", regionId=" + regionId +
                ", areaId=" + areaId +
                '}';
    }
}
