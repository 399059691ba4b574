/*
 * Plain serializable holder with two public string fields, which its users fill and read directly.
 */
package com.galvonex.domain;

import java.io.Serializable;

/**
 * What a chat knows of a contact beyond the person record: work status and, for an external
 * person, the team they belong to.
 */
public class ContactInfo implements Serializable {
    public String workStatus;
    public String teamName;
}
