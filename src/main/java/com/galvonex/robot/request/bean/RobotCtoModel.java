/*
 * A serializable bean with one name field, read and written through plain accessors.
 */
package com.galvonex.robot.request.bean;

import java.io.Serializable;

/**
 * A chat robot.
 */
public class RobotCtoModel implements Serializable {
    private String robotName;

    public String getRobotName() {
        return robotName;
    }

    public void setRobotName(String robotName) {
        this.robotName = robotName;
    }
}
