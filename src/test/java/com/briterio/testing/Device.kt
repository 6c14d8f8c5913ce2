package com.briterio.testing

import com.briterio.musicplayer.player.service.MusicPlayerService
import com.google.firebase.iid.FirebaseInstanceId
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreException
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * The device's part in push registration: Play services issue the app a messaging token. The host
 * has no Play services, so the token is put where Firebase keeps a token once it is issued (the
 * instance id store, keyed by sender id and scope, with the app version it was issued for).
 */
fun issuePushToken(token: String) {
    val app = RuntimeEnvironment.getApplication()
    FirebaseInstanceId.getInstance() // opens the store first, so it takes the token as its own
    val version = app.packageManager.getPackageInfo(app.packageName, 0).versionCode.toString()
    val sender = app.getString(com.briterio.R.string.gcm_defaultSenderId)
    app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
        .putString("|T|$sender|*", JSONObject().put("token", token).put("appVersion", version)
            .put("timestamp", System.currentTimeMillis()).toString())
        .commit()
}

/**
 * The device's Android Keystore, which the host JVM lacks: a security provider of that name that
 * keeps the secret keys it generates in memory (libraries such as the AWS SDK keep their
 * encryption key there).
 */
fun installKeystore() {
    if (Security.getProvider(HostKeystore.NAME) == null) {
        Security.addProvider(HostKeystore())
    }
}

class HostKeystore : Provider(NAME, "1.0", "the device keystore, on the host") {

    init {
        put("KeyStore.$NAME", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = if (keys.containsKey(alias)) Date() else null
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            keys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw KeyStoreException("not supported")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw KeyStoreException("not supported")
        override fun engineDeleteEntry(alias: String) {
            keys.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys.toList())
        override fun engineContainsAlias(alias: String) = keys.containsKey(alias)
        override fun engineSize() = keys.size
        override fun engineIsKeyEntry(alias: String) = keys.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    /** AES keys, stored under the alias of the KeyGenParameterSpec they are generated for. */
    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        private var bits = 256
        private var random = SecureRandom()

        override fun engineInit(random: SecureRandom?) {
            random?.let { this.random = it }
        }

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // read by name: the spec may come from another test's class loader
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            bits = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: 256
            engineInit(random)
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) {
            bits = keysize
            engineInit(random)
        }

        override fun engineGenerateKey(): SecretKey =
            SecretKeySpec(ByteArray(bits / 8).also { random.nextBytes(it) }, "AES").also { key -> alias?.let { keys[it] = key } }
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        private val keys = ConcurrentHashMap<String, Key>()
    }
}

/** The device's part for the music player: it starts the service for the intents the app sent it. */
class MusicService {
    private val service by lazy { Robolectric.buildService(MusicPlayerService::class.java).create().get() }

    /** Runs the commands the app sent the service, and what they post back. */
    fun run() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            val intent = app.nextStartedService ?: break
            if (intent.component?.className == MusicPlayerService::class.java.name) service.onStartCommand(intent, 0, 0)
        }
        awaitMain { true }
    }
}
