/*
 * The cache manager holds a single in-memory LRU persister that accepts every class, so any reply
 * can be cached without a persister for its type.
 */
package com.mellevia.robospice;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.CacheItem;
import com.octo.android.robospice.persistence.memory.LruCache;
import com.octo.android.robospice.persistence.memory.LruCacheObjectPersister;

/**
 * The service every SpiceManager of the app binds to. Replies are cached in memory only, under
 * the cache key of their request, whatever their class.
 */
public class AppSpiceService extends SpiceService {

    /**
     * Size limit given to the LRU cache; past it, the least recently used items are dropped.
     */
    private static final int CACHE_SIZE = 100;

    @Override
    public CacheManager createCacheManager(Application application) throws CacheCreationException {
        CacheManager cacheManager = new CacheManager();
        cacheManager.addPersister(new LruCacheObjectPersister<Object>(Object.class,
                new LruCache<Object, CacheItem<Object>>(CACHE_SIZE)) {
            @Override
            public boolean canHandleClass(Class<?> clazz) {
                // Accepting every class makes this persister serve all requests, whatever result
                // type they produce.
                return true;
            }
        });
        return cacheManager;
    }
}
