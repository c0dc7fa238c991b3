package com.sq.dingdongcorpus.bean;

import java.util.List;

/**
 * A corpus package in a list. Age, region and sex are the package's limits, "0" where it has none;
 * status 2 means the user has finished it.
 */
public class HomeDataList {
    private int id;
    private String title;
    private String remuneration_money;
    private int status;
    private int surplus_number;
    private int participants_number;
    private String age_start;
    private String age_end;
    private String province;
    private String city;
    private String area;
    private String sex;
    private List<HomeDataListInfo> info;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getRemuneration_money() {
        return remuneration_money;
    }

    public int getStatus() {
        return status;
    }

    /** how many have joined */
    public int getSurplus_number() {
        return surplus_number;
    }

    /** how many may join */
    public int getParticipants_number() {
        return participants_number;
    }

    public String getAge_start() {
        return age_start;
    }

    public String getAge_end() {
        return age_end;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getSex() {
        return sex;
    }

    public List<HomeDataListInfo> getInfo() {
        return info;
    }

    public void setInfo(List<HomeDataListInfo> info) {
        this.info = info;
    }
}
