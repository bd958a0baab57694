package com.d39.facetic.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.d39.facetic.persistence.dao.TikDao;

public final class TiksViewModelFactory implements ViewModelProvider.Factory {
    private final TikDao tikDao;

    public TiksViewModelFactory(TikDao tikDao) {
        this.tikDao = tikDao;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Every requested class gets a TiksViewModel; the unchecked cast fails at the caller if T
        // is another type.
        return (T) new TiksViewModel(tikDao);
    }
}
