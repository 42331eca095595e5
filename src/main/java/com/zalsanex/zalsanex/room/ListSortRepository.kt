/*
 * Passes each call straight to ListSortDao, so reading, inserting and deleting ListSort rows by
 * list id all run as suspend calls.
 */
package com.zalsanex.zalsanex.room

class ListSortRepository(private val listSortDao: ListSortDao) {

    suspend fun listSort(listId: String): ListSort? {
        return listSortDao.getListSort(listId)
    }

    suspend fun insert(listSort: ListSort) {
        listSortDao.insert(listSort)
    }

    suspend fun delete(listId: String) {
        listSortDao.delete(listId)
    }

    suspend fun deleteAll() {
        listSortDao.deleteAll()
    }

}
