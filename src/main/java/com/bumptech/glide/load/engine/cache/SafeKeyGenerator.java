/*
 * Turns each Key into a hex string of the SHA-256 digest of the bytes the key writes through
 * updateDiskCacheKey, and remembers the results in a bounded LRU map so repeat requests skip the
 * hashing. The only path for data is getSafeKey, which reads the map under a lock, hashes outside
 * the lock on a miss, and then stores the result under the lock again. The map is the only state
 * shared between callers, and no call order is needed beyond constructing the generator first.
 */
package com.bumptech.glide.load.engine.cache;

import com.android.internal.util.Predicate;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Responsible for generating and caching the secure hashes used as disk cache keys.
 */
class SafeKeyGenerator {
    /**
     * Memo of already-computed hashes, built with a size limit of 1000; a lookup finds an entry
     * only when the Key passed in matches a stored one by the map's equality rules. This field is
     * shared by all callers of getSafeKey, so every read and write of it is wrapped in a lock on
     * this same object.
     */
    private final LruCache<Key, String> loadIdToSafeHash = new LruCache<>(1000);

    SafeKeyGenerator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Returns the hex SHA-256 string for the key, served from the memo when present and otherwise
     * computed from the bytes the key supplies to the digest. Equal keys that feed the digest the
     * same bytes yield the same string.
     */
    public String getSafeKey(Key key) {
        String safeKey;
        // The lock covers only the lookup and is released before hashing, so a slow digest for one
        // key does not hold up lookups for other keys.
        synchronized (this.loadIdToSafeHash) {
            safeKey = this.loadIdToSafeHash.get(key);
        }
        // On a miss the hash is built without holding the lock. Two threads that miss on the same
        // key at once may each compute it, and the later put replaces the earlier entry.
        if (safeKey == null) {
            try {
                // A new MessageDigest is made on each miss because a digest object keeps running
                // state between update and digest calls. Sharing one across threads would mix
                // their inputs.
                MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
                // The key writes the bytes that identify it into the digest, so the resulting hash
                // depends only on what the key chooses to feed in here.
                key.updateDiskCacheKey(messageDigest);
                // digest() completes the hash and returns its 32 raw bytes, which are then turned
                // into hex text; at two hex characters per byte, that gives a 64-character string.
                safeKey = Util.sha256BytesToHex(messageDigest.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // A separate lock block is used for the store, because the map lock was released
            // before the hashing work began.
            synchronized (this.loadIdToSafeHash) {
                this.loadIdToSafeHash.put(key, safeKey);
            }
        }
        // The caller receives either the string found in the memo at the start of the call or the
        // one just computed and stored.
        return safeKey;
    }
}
