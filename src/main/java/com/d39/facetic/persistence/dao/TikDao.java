/*
 * Data access contract for tik rows: an observable full list plus single-row insert, update and
 * delete.
 */
package com.d39.facetic.persistence.dao;

import com.d39.facetic.persistence.tik.Tik;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface TikDao {

    Flow<List<Tik>> getAll();

    void delete(Tik tik);

    void update(Tik tik);

    void insert(Tik tik);

}
