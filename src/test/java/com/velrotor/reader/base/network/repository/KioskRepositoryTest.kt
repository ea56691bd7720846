/*
 * Puts six issues on the content server, two dates for each of three titles, and checks that the
 * kiosk repository lists all six. getRelatedProvisional must return only the issues whose title is
 * named in the first array, newest first, capped by the last argument. "Sport" is named in both
 * arrays and none of its issues come back, so a title in the second array is left out even when
 * the first array names it.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import contentserver.ContentServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.nio.file.Files
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class KioskRepositoryTest {

    @Test
    fun relatedIssuesAreThoseOfTheNamedTitlesUpToTheLimit() {
        val server = ContentServer(Files.createTempDirectory("content").toFile()).start()
        ContentApi.baseUrl = server.baseUrl
        val page = mapOf(ContentServer.IssueFile("pages/1.pdf", spread = true) to "p".toByteArray())
        // Each date is day times 86,400,000 ms plus the title index. For example, "prisma-2" at
        // 172,800,001 ms is newer than "prisma-1" at 86,400,001 ms, which fixes the order expected
        // below.
        listOf("rn" to "Ruhr Nachrichten", "prisma" to "Prisma", "sport" to "Sport").forEachIndexed { i, (catalog, title) ->
            (1..2).forEach { day -> server.putIssue(ProvisionalItem("rn", "$catalog-$day", title, Date(day * 86_400_000L + i), null, null), page) }
        }
        val repository = GenericComponentWrapper.getComponent(RuntimeEnvironment.getApplication()).getKioskRepository()

        assertEquals(6, repository.getProvisional().blockingGet().items.size)
        val related = repository.getRelatedProvisional(arrayOf("Prisma", "Sport"), arrayOf("Sport"), "", "", "", 30).blockingGet()
        assertEquals(listOf("prisma-2", "prisma-1"), related.items.map { it.catalog })
        // A limit of 1 keeps only the newest matching issue.
        assertEquals(listOf("prisma-2"), repository.getRelatedProvisional(arrayOf("Prisma"), arrayOf(), "", "", "", 1).blockingGet().items.map { it.catalog })
        server.stop()
    }
}
