package co.selrania.android.mssns

import com.briterio.BriterioApp
import com.briterio.base.model.provider.DataProviders
import com.briterio.edition.model.provider.EditionDataProvider
import com.briterio.testing.CollectionsBackend
import com.briterio.testing.awaitMain
import com.briterio.testing.editionWithTabs
import com.briterio.testing.installKeystore
import com.briterio.testing.issuePushToken
import com.briterio.testing.startApp
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = BriterioApp::class)
class AmazonSnsManagerTest {

    private val old = "arn:aws:sns:local:briterio-2025"
    private val current = "arn:aws:sns:local:briterio-2026"

    private fun withTopic(topic: String) = editionWithTabs(""","sns_topic_arn":"$topic"""")

    private val backend = CollectionsBackend(mapOf("edition.json" to withTopic(old)))

    @After
    fun tearDown() = backend.stop()

    /** The topics subscribed at the SNS stand-in, and the push tokens of their endpoints. */
    private fun subscribed(): List<String> = runCatching { // (the stand-in may be writing its file)
        val state = JsonParser.parseString(backend.read("sns.json")).asJsonObject
        state.getAsJsonObject("subscriptions").entrySet().map { (_, subscription) ->
            val endpoint = subscription.asJsonObject["Endpoint"].asString
            subscription.asJsonObject["TopicArn"].asString + " " + state.getAsJsonObject("endpoints")
                .getAsJsonObject(endpoint)["Token"].asString
        }
    }.getOrDefault(emptyList())

    @Test
    fun theEditionsTopicIsSubscribedAndTheOthersUnsubscribed() {
        val app = RuntimeEnvironment.getApplication() as BriterioApp
        val editions = DataProviders.from(app).get(EditionDataProvider::class.java)
        installKeystore()
        issuePushToken("token-1")
        startApp()
        awaitMain { editions.edition?.sns_topic_arn == old }

        // what the app runs each time it comes to the foreground: push registration for the
        // stored edition, then the syncs; the app keeps the subscription once SNS has answered
        app.refresh(false)
        awaitMain(30_000) {
            subscribed() == listOf("$old token-1") &&
                app.amazonSnsManager.listSubscriptions().map { it.topicArn } == listOf(old)
        }

        // the festival moves on to a new edition topic
        backend.write("edition.json", withTopic(current))
        editions.sync()
        app.refresh(false)
        awaitMain(30_000) { subscribed() == listOf("$current token-1") }
    }
}
