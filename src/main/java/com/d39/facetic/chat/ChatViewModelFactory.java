package com.d39.facetic.chat;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.d39.facetic.persistence.dao.TikDao;

public final class ChatViewModelFactory implements ViewModelProvider.Factory {
    private final TikDao chatDao;

    public ChatViewModelFactory(TikDao chatDao) {
        this.chatDao = chatDao;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Every requested class gets a ChatViewModel; the unchecked cast fails at the caller if T
        // is another type.
        return (T) new ChatViewModel(chatDao);
    }
}
