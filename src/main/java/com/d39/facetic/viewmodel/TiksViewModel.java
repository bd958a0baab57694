package com.d39.facetic.viewmodel;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.d39.facetic.persistence.dao.TikDao;
import com.d39.facetic.persistence.tik.Tik;

import java.util.List;

/** Holds the stored tiks, newest first, as LiveData that follows every change to the table. */
public final class TiksViewModel extends ViewModel {
    private final LiveData<List<Tik>> tikList;

    public TiksViewModel(TikDao tikDao) {
        this.tikList = FlowLiveDataConversions.asLiveData(tikDao.getAll());
    }

    public final LiveData<List<Tik>> getTikList() {
        return this.tikList;
    }
}
