/*
 * Declares the chat database and its single DAO accessor.
 */
package com.velbedex.cs.dao;

import androidx.room.RoomDatabase;

import randomchat.ChatDao;

public abstract class ChatDatabase extends RoomDatabase {
    public abstract ChatDao getChatDao();
}
