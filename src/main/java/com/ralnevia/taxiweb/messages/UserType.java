package com.ralnevia.taxiweb.messages;

/** Класс описывает различные типы участников чата **/
public enum UserType
{
 // Сообщения сервера
 Server,
 // Мои сообщения
 Me,
 // Служебка
 Service
}
