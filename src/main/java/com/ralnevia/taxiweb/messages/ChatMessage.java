/*
 * Plain mutable holder for one chat line; each field stays null until its setter runs.
 * ChatListAdapter compares the sender value with "Я" and "Server".
 */
package com.ralnevia.taxiweb.messages;

/**
 * Строка чата: текст, отправитель и время
 */
public class ChatMessage {
    private String messageText;
    private String userType;
    private String messageTime;

    public String getMessageText() { return messageText; }

    public void setMessageText(String messageText) { this.messageText = messageText; }

    public String getUserType() { return userType; }

    public void setUserType(String userType) { this.userType = userType; }

    public String getMessageTime() { return messageTime; }

    public void setMessageTime(String messageTime) { this.messageTime = messageTime; }
}
