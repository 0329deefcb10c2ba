package com.sollevel.data;

import java.util.ArrayList;

/**
 * Parameter Object for each QoS Params, including Latency,
 * Download Speed, Upload Speed and Packet Loss
 *
 */
public class Param {
    public enum QosParamType { 
        NONE,
        LATENCY,
        PACKETLOSS,
        UPLOAD,
        DOWNLOAD,
    };
    
    // data members
    private ArrayList<Grade>    mGradeList = new ArrayList<Grade>();
    private QosParamType        mType;
    private float  mWeight;
    
    /**
     * This constructor is package-private, so only classes in this package create a Param. The
     * grade list starts empty and is returned live for callers to fill.
     */
    Param(QosParamType type, float weight) {
        mType = type;
        mWeight = weight;
    }
    
    public ArrayList<Grade> getGradeList() {
        return mGradeList;
    }
    
    public QosParamType getType() {
        return mType;
    }
    
    public float getWeight() {
        return mWeight;
    }
}
