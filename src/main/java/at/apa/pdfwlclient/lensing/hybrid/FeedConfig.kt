/*
 * Builds request URLs for an article feed service and fetches them over HttpURLConnection,
 * returning the response body as a string. Configuration lives in mutable companion fields shared
 * by all callers. fetchArticleById and fetchSnapshot each run setupEnvironment first, which picks
 * tenant and feed from string resources, and then join baseUrl, path and query values into a URL
 * for fetchUrl. Failures do not reach the caller: fetchUrl logs them and returns whatever it had
 * read.
 */
package at.apa.pdfwlclient.lensing.hybrid

import at.apa.pdfwlclient.lensing_ruhrnachrichten.R
import com.velrotor.reader.Application
import com.velrotor.reader.base.utils.L
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL

class FeedConfig {
    companion object FeedConfigCompanion {
        /**
         * Read once when the companion initialises; the system property overrides the built-in
         * default.
         */
        var baseUrl: String = System.getProperty("feed.base.url", "https://device.pages.example")
        val path = "/content2/articles/filter.php"
        val expandArticles = "1"
        val order = "published"
        /**
         * Can be changed only inside the companion, and it goes into every snapshot URL.
         */
        var limit = "999"
            private set
        /**
         * Both start empty and are filled by setupEnvironment, so a URL built without calling it
         * first would carry empty values.
         */
        var tenant = ""
        var feed = ""

        fun fetchUrl(urlString: String): String {
            // Lines are appended with no separator because readLine strips line endings, so a
            // multi-line body comes back as one line.
            val builder = StringBuilder("")
            try {
                val url = URL(urlString)
                val conn = url.openConnection() as HttpURLConnection
                // Sets the User-Agent header to an empty value.
                conn.setRequestProperty("User-Agent","")
                conn.requestMethod = "GET"
                conn.doInput = true
                conn.connect()
                // For an error status inputStream throws, which lands in the catch and yields an
                // empty result.
                val input = conn.inputStream
                val reader = BufferedReader(InputStreamReader(input))

                while(true)
                {
                    val line = reader.readLine()
                    if (line != null)
                    {
                        builder.append(line)
                    }
                    else break;
                }
                reader.close()
                conn.disconnect()
            }
            catch (ex: Exception)
            {
                // The exception is swallowed after logging, so callers cannot tell a failed
                // request from an empty body, and content read before a failure is still returned.
                L.error("RestApiCall", "error: " + ex.message);
                L.debug("hybrid", "error: " + ex.message);
            }

            return builder.toString()
        }

        fun fetchArticleById(id: String): String{
            setupEnvironment()
            // The feed and id are inserted into the importer path as they are; for example, feed
            // x_live and id 42 give a path ending in _x_live.php?webstory_id=42.
            val articlePath = "/content2/articles/internal/importers/lensingmedia_" + feed + ".php?webstory_id=" + id
            val urlString = baseUrl + articlePath
            L.debug("pushTest", "FeedById urlString " + urlString);

            val feedResult = fetchUrl(urlString)

            L.debug("hybrid", "feed " + feedResult)
            return feedResult
        }

        fun fetchSnapshot(deltaSnapshot: String): String
        {
            setupEnvironment()
            // delta_snapshot takes the caller's value, and the other query values come from the
            // companion fields, so the URL follows any change to limit, tenant or feed.
            var urlString = baseUrl + path + "?tenant=" + tenant + "&feed=" + feed + "&limit=" + limit + "&expand_articles=" + expandArticles + "&order=" + order + "&delta_snapshot=" +deltaSnapshot

            L.debug("hybrid", "Snapshot urlString " + urlString);
            return fetchUrl(urlString)
        }

        fun setupEnvironment(){
            // Every branch, the default included, sets the same tenant, so only feed depends on
            // the customer prefix, and an unmatched prefix falls to the default feed.
            val customerName = Application.getAppContext().resources.getString(R.string.customer_prefix)
            L.debug("hybrid", "setupEnviroment: customer " + customerName)
            when (customerName)
            {
                "dattelnermorgenpostmain" -> {
                    tenant = "lensingmedia"
                    feed = "dattelnermorgenpost_live"
                }
                "stimbergzeitungmain" -> {
                    tenant = "lensingmedia"
                    feed = "stimbergzeitung_live"
                }
                "dorstenerzeitung" -> {
                    tenant = "lensingmedia"
                    feed = "dorstenerzeitung_live"
                }
                "marlerzeitungmain" -> {
                    tenant = "lensingmedia"
                    feed = "marlerzeitung_live"
                }
                "ruhrnachrichten" -> {
                    tenant = "lensingmedia"
                    feed = "ruhrnachrichten_live"
                }
                "waltroperzeitungmain" -> {
                    tenant = "lensingmedia"
                    feed = "waltroperzeitung_live"
                }
                "halternerzeitung" -> {
                    tenant = "lensingmedia"
                    feed = "halternerzeitung_live"
                }
                "hellwegeranzeiger" -> {
                    tenant = "lensingmedia"
                    feed = "hellwegeranzeiger_live"
                }
                "recklinghaeuserzeitungmain" -> {
                    tenant = "lensingmedia"
                    feed = "recklinghaeuser_live"
                }
                "munsterlandzeitung" -> {
                    tenant = "lensingmedia"
                    feed = "muensterlandzeitung_live"
                }
                "hertenerallgemeinemain" -> {
                    tenant = "lensingmedia"
                    feed = "hertenerallgemeine_live"
                }
                else -> {
                    tenant = "lensingmedia"
                    feed = "shzmain_live"
                }
            }

            val appName = Application.getAppContext().resources.getString(com.velrotor.reader.base.R.string.app_name)
            L.debug("hybrid", "setupEnviroment: appName " + appName)

            // Runs after the prefix match, so a matching app name overrides whatever feed the
            // prefix selected.
            if (appName == "Ruhr Nachrichten PEP"){
                tenant = "lensingmedia"
                feed = "ruhrnachrichten_pep"
            }
        }
    }
}
