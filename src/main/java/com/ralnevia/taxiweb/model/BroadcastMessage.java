/*
 * Plain holder pairing an id with message text, both public and unset until assigned.
 */
package com.ralnevia.taxiweb.model;

public class BroadcastMessage {

    public String id;
    public String message;

}
