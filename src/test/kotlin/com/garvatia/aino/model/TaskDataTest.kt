/*
 * Checks that Gson maps the server's snake_case task reply onto TaskData and its nested items,
 * using a Gson set up like the one that reads replies in the app.
 */
package com.garvatia.aino.model

import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test

class TaskDataTest {
    @Test
    fun serverTaskReplyParsesIntoTaskData() {
        val json = """{"database_version": 3, "id": 12, "message": null, "task_list": [
            {"id": 7, "db_version": 2, "sub_task_list": [{"task": "INSERT INTO tbl_a VALUES (1)"}, {"task": "DELETE FROM tbl_a"}]}]}"""
        // the app's Ktor client reads replies with Gson, serializeNulls() on
        val data = GsonBuilder().serializeNulls().create().fromJson(json, TaskData::class.java)

        // database_version and id land in databaseVersion and id.
        assertEquals(3, data.databaseVersion)
        assertEquals(12L, data.id)
        val item = data.taskList.single()
        assertEquals(7L, item.id)
        // Each item's db_version lands in dbVersion.
        assertEquals(2, item.dbVersion)
        // sub_task_list lands in taskList, in its original order.
        assertEquals(listOf("INSERT INTO tbl_a VALUES (1)", "DELETE FROM tbl_a"), item.taskList.map { it.task })
    }
}
