/*
 * Plain holder for one forum message's four string fields, built by Forums_under_activity and read
 * by it directly.
 */
package com.ralnevia.taxiweb.forums;

public class item_list_forum_under {
    String id_under;
    String date_time;
    String user;
    String text_forum;
    public item_list_forum_under(String id_under, String date_time, String user, String text_forum){
        this.id_under=id_under;
        this.date_time=date_time;
        this.user=user;
        this.text_forum=text_forum;
    }
}
