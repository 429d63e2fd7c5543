/*
 * Plain holder for one forum entry's four string fields, filled from JSON by Forums_activity and
 * read there directly.
 */
package com.ralnevia.taxiweb.forums;

public class item_list_forum {
    String id_;
    String name_forum;
    String EDITING_POST;
    String inf_forum;
    public item_list_forum(String id_, String name_forum, String EDITING_POST, String inf_forum){
        this.id_=id_;
        this.name_forum=name_forum;
        this.EDITING_POST=EDITING_POST;
        this.inf_forum=inf_forum;
    }

}
