/*
 * Declares the random-chat database and its single DAO accessor.
 */
package com.velbedex.cs.dao;

import androidx.room.RoomDatabase;

import randomchat.RandomChatDao;

public abstract class RandomChatDatabase extends RoomDatabase {
    public abstract RandomChatDao getRandomChatDao();
}
