/*
 * Registers a JCA provider under the name AndroidKeyStore with two services: an AES KeyGenerator
 * that makes a key for the alias found in its init spec and records it, and a KeyStore whose
 * lookups read those records. The static KEYS map is the only state, shared by every generator and
 * store instance, so a key made through one KeyGenerator is visible to any KeyStore opened under
 * the same name in the same JVM until it is deleted. install must run before either getInstance
 * call, and keys come only from generateKey, never from setting entries.
 */
package velnovik.fortedata;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the device's key store ("AndroidKeyStore"), which the host here does not have: an
 * AES key generated for an alias is kept in memory, out of the app's files, and handed back by
 * that alias.
 */
public class DeviceKeyStore extends Provider {

    /**
     * A ConcurrentHashMap, so a null alias is rejected and parallel tests can read and write
     * without locks; entries last for the life of the JVM unless engineDeleteEntry removes them.
     */
    private static final Map<String, Key> KEYS = new ConcurrentHashMap<>();

    /**
     * Checks by name first, so repeated calls register the provider once; addProvider places it
     * last in the preference order, and a provider already registered under the name is left in
     * place.
     */
    public static void install() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new DeviceKeyStore());
        }
    }

    private DeviceKeyStore() {
        super("AndroidKeyStore", "1.0", "the device's key store, for the tests");
        // The JCA creates these classes by reflection from their names, so both must stay public
        // and static with a public no-argument constructor.
        put("KeyStore.AndroidKeyStore", Store.class.getName());
        put("KeyGenerator.AES", Generator.class.getName());
    }

    public static class Generator extends KeyGeneratorSpi {
        private String alias;

        @Override
        protected void engineInit(AlgorithmParameterSpec spec, SecureRandom random) {
            try {
                // Reads the alias by reflection from whatever spec is passed, so any spec with a
                // public getKeystoreAlias method works; a spec without one fails with
                // IllegalArgumentException.
                alias = (String) spec.getClass().getMethod("getKeystoreAlias").invoke(spec);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        protected void engineInit(SecureRandom random) {
            // With no spec there is no alias to store the key under, so both init forms that lack
            // a spec are refused.
            throw new UnsupportedOperationException("a key store key needs its alias");
        }

        @Override
        protected void engineInit(int keySize, SecureRandom random) {
            throw new UnsupportedOperationException("a key store key needs its alias");
        }

        @Override
        protected SecretKey engineGenerateKey() {
            // 32 random bytes make a 256-bit AES key. Generating again for the same alias replaces
            // the stored key. If engineInit never ran, the alias is null and the map's put throws.
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            SecretKey key = new SecretKeySpec(bytes, "AES");
            KEYS.put(alias, key);
            return key;
        }
    }

    public static class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        /**
         * The password is ignored, and an alias that was never generated gives null.
         */
        @Override
        public Key engineGetKey(String alias, char[] password) {
            return KEYS.get(alias);
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            // Enumerates the live key set, so aliases added or deleted during iteration may or may
            // not appear.
            return Collections.enumeration(KEYS.keySet());
        }

        @Override
        public int engineSize() {
            return KEYS.size();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            // Only secret keys are kept, so every certificate lookup finds nothing.
            return null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            return null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        /**
         * Storing a key from outside is refused, so every entry comes from the generator above.
         */
        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key generator");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("keys are made by the key generator");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("no certificates here");
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            return null;
        }

        /**
         * Keys live only in memory; saving the store is refused.
         */
        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the device's key store is not written out");
        }
    }
}
