/*
 * Keeps one service-info model in memory (switches, server URLs, a log id and an md5). It loads
 * the model lazily from a PickleCache entry, or from a built-in config supplied by
 * EnvironmentConfig when the entry is empty. Lookups by key scan the model's lists for the first
 * match. When nothing matches or the lookup throws, they return a default: a bare SwitchModel or
 * an empty string. save merges an incoming model over the current one, with incoming entries
 * winning per key, then swaps the in-memory copy and writes it back to the cache as JSON. Every
 * public method goes through getCachedModel, so whichever is called first triggers the load.
 */
package com.quavatro.cyvozo.serviceinfo.business;

import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.pickle.PickleCache;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.serviceinfo.business.buswitch.SwitchModel;
import com.quavatro.cyvozo.serviceinfo.business.serverapi.ServerUrlModel;

import java.util.ArrayList;
import java.util.Collection;

import rx.functions.Func1;

public class ServiceInfoStoreImpl implements ServiceInfoCache {

    private final PickleCache cacheSerializer;
    private final EnvironmentConfig configProvider;

    /**
     * 缓存
     */
    private volatile ServiceInfoModel cachedModel = null;

    /**
     * Both collaborators are required at construction because each load and each save uses them
     * again.
     */
    public ServiceInfoStoreImpl(PickleCache cacheSerializer, EnvironmentConfig configProvider) {
        this.cacheSerializer = Contracts.requireNonNull(cacheSerializer);
        this.configProvider = Contracts.requireNonNull(configProvider);
    }

    /**
     * 开关
     */
    @Override
    public SwitchModel getSwitch(String key) {
        // A switch is matched by exact name, and the first entry wins if names repeat. If none
        // matches or the search throws, a new SwitchModel holding only the key is returned, so its
        // default_ and switch_ are both 0.
        Contracts.check(!TextUtils.isEmpty(key));

        ServiceInfoModel model = getCachedModel();
        Contracts.requireNonNull(model);

        try {
            SwitchModel switchModel = findFirst(Contracts.requireNonNull(model.switchs), res -> matchSwitchName(key, res));
            Contracts.checkWithMessage(switchModel == null, "没有发现和key: %s 相关的ServiceInfo 开关配置", key);

            boolean isResultNull = switchModel == null;
            if (isResultNull) {
                IKLog.info("ServiceInfoStoreImpl::getSwitch.result=null key=" + key);
            }

            return isResultNull ? new SwitchModel(key) : switchModel;
        } catch (Exception e) {
            IKLog.info("ServiceInfoStoreImpl::getSwitch.result=nullE key=" + key);
            return new SwitchModel(key);
        }
    }

    /**
     * Predicate for findFirst that compares a stored switch name with the requested key.
     */
    private static Boolean matchSwitchName(String key, SwitchModel model) {
        return ObjectUtils.equal(model.name, key);
    }

    /**
     * url
     */
    @Override
    public String getString(String key) {
        // Returns the url of the first server entry whose key equals the given key. When nothing
        // matches or the search throws, it returns an empty string, so callers see the same result
        // as for an entry whose url is empty.
        Contracts.check(!TextUtils.isEmpty(key));

        ServiceInfoModel model = getCachedModel();
        Contracts.requireNonNull(model);

        try{
            ServerUrlModel urlModel =
                    findFirst(Contracts.requireNonNull(model.servers), res -> matchUrlKey(key, res));
            Contracts.checkWithMessage(urlModel == null, "没有发现和key: %s 相关的ServiceInfo url配置", key);

            boolean isResultNull = urlModel == null;
            if (isResultNull) {
                IKLog.info("ServiceInfoStoreImpl::getUrl.urlModel=null key=" + key);
            }

            return isResultNull ? "" : urlModel.url;
        } catch (Exception e) {
            IKLog.info("ServiceInfoStoreImpl::getUrl.urlModel=nullE key=" + key);
            return "";
        }
    }

    /**
     * Predicate for findFirst that compares a server entry's key with the requested key.
     */
    private static Boolean matchUrlKey(String key, ServerUrlModel res) {
        return ObjectUtils.equal(res.key, key);
    }

    /**
     * logId
     */
    @Override
    public String getCachedInfo() {
        // Takes no key because the model holds a single logId; a null logId and any exception both
        // come back as an empty string.
        ServiceInfoModel model = getCachedModel();
        Contracts.requireNonNull(model);

        String logId = null;
        // isLogIdNull is assigned only inside the try; the catch returns early, so the final
        // ternary only runs once it is set.
        boolean isLogIdNull;
        try {
            logId = model.logId;
            Contracts.checkWithMessage(logId == null, "没有发现LogId配置");

            isLogIdNull = logId == null;
            if (isLogIdNull) {
                IKLog.info("ServiceInfoStoreImpl::getLogId.logId=null");

            }
        } catch (Exception e) {
            IKLog.info("ServiceInfoStoreImpl::getLogId.logId=nullE");
            return "";
        }

        return isLogIdNull ? "" : logId;
    }

    /**
     * MD5
     */
    @Override
    public String getCacheKey() {
        // Follows the same pattern as getCachedInfo but for the md5, which save also compares to
        // detect an unchanged model.
        ServiceInfoModel model = getCachedModel();
        Contracts.requireNonNull(model);

        String md5 = null;
        boolean isResultNull;
        try {
            md5 = model.md5;
            Contracts.checkWithMessage(md5 == null, "没有发现md5配置");

            isResultNull = md5 == null;
            if (isResultNull) {
                IKLog.info("ServiceInfoStoreImpl::getServiceInfoMd5.md5=null");
            }
        } catch (Exception e) {
            IKLog.info("ServiceInfoStoreImpl::getServiceInfoMd5.md5=null");
            return "";
        }

        return isResultNull ? "" : md5;
    }

    /**
     * A model counts as configured only when it has at least one switch or one server; logId and
     * md5 alone do not count. Example: an empty switch list and one server gives true.
     */
    private boolean hasConfig(ServiceInfoModel configData) {
        if (configData == null) {
            return false;
        } else {
            return !CollectionUtils.isEmpty(configData.switchs)
                    || !CollectionUtils.isEmpty(configData.servers);
        }
    }

    /**
     * Synchronized so two saves cannot both read the same current model and overwrite each other's
     * merge; it also shares this lock with the load in getCachedModel.
     */
    @Override
    public synchronized void save(ServiceInfoModel other) {
        Contracts.requireNonNull(other);

        ServiceInfoModel self = getCachedModel();
        Contracts.requireNonNull(self);

        // An equal, non-null md5 means the content is treated as unchanged, and nothing is merged
        // or written. An incoming model with a null md5 always goes on to a merge.
        boolean isContentIdentity = (self != null) && (other.md5 != null) && ObjectUtils.equal(self.md5, other.md5);
        IKLog.info("ServiceInfoStoreImpl::update.isContentIdentity=" + isContentIdentity);
        if (isContentIdentity) {
            return;
        }

        ServiceInfoModel newData = mergeModels(self, other);

        // These checks spell out what the merge yields: md5 and logId come from the incoming
        // model, and every one of its switches and servers is kept.
        Contracts.verify(newData != null);
        Contracts.verify(hasConfig(newData));
        Contracts.verify(ObjectUtils.equal(other.md5, newData.md5));
        Contracts.verify(ObjectUtils.equal(other.logId, newData.logId));
        Contracts.verify(newData.switchs.containsAll(other.switchs));
        Contracts.verify(newData.servers.containsAll(other.servers));

        // The field is updated before the cache write, so readers already get the new model while
        // it is being written out.
        cachedModel = newData;
        serializeCache(newData);

        // Reads back through getCachedModel, which returns the field directly now that it is
        // non-null.
        ServiceInfoModel nowData = getCachedModel();
        Contracts.assertValid(hasConfig(nowData));
        Contracts.assertValid(ObjectUtils.equal(newData, nowData));
    }

    /**
     * Builds a fresh model instead of changing either input. It starts from copies of the incoming
     * lists, then appends each current entry whose server key or switch name is not already
     * present. Example: current servers {A:old, B} and incoming {A:new} give {A:new, B}.
     */
    private ServiceInfoModel mergeModels(ServiceInfoModel self, ServiceInfoModel other) {
        if (self == null) {
            return other;
        } else {
            ServiceInfoModel result = new ServiceInfoModel();
            result.md5 = other.md5;
            result.logId = other.logId;
            // A copy, so that appending the current model's entries does not grow the incoming
            // model's own list.
            result.servers = new ArrayList<>(other.servers);
            if (!CollectionUtils.isEmpty(self.servers)) {
                for (ServerUrlModel one : self.servers) {
                    // One linear search per existing entry, so the merge cost grows with the
                    // product of the two list sizes.
                    ServerUrlModel find = findFirst(result.servers, r -> sameUrlKey(one, r));
                    if (find == null) {
                        result.servers.add(one);
                    }
                }
            }
            result.switchs = new ArrayList<>(other.switchs);
            if (!CollectionUtils.isEmpty(self.switchs)) {
                for (SwitchModel one : self.switchs) {
                    SwitchModel find = findFirst(result.switchs, r -> sameSwitchName(one, r));
                    if (find == null) {
                        result.switchs.add(one);
                    }
                }
            }
            return result;
        }
    }

    private static Boolean sameUrlKey(ServerUrlModel one, ServerUrlModel r) {
        return ObjectUtils.equal(r.key, one.key);
    }

    private static Boolean sameSwitchName(SwitchModel one, SwitchModel r) {
        return ObjectUtils.equal(r.name, one.name);
    }

    /**
     * On first use it reads the JSON stored under the configured local cache key and parses it
     * into the model. If that entry is null or empty, it parses the built-in config instead.
     */
    private ServiceInfoModel getCachedModel() {
        if (cachedModel == null) {
            synchronized (this) {

                PickleCache cacheSerializer = Contracts.requireNonNull(this.cacheSerializer);
                final EnvironmentConfig configProvider = Contracts.requireNonNull(this.configProvider);

                final String key = Contracts.requireNonNull(configProvider.getLocalCacheKey());

                try {
                    final String json = cacheSerializer.get(key, String.class);

                    final String serialized = !TextUtils.isEmpty(json) ?
                            json :
                            configProvider.getBuiltInServiceInfoConfig();

                    cachedModel = ServiceInfoJson.fromJson(serialized);
                } catch (Exception e) {
                    IKLog.info("ServiceInfoStoreImpl::getCachedModel.配置加载异常");
                }
                // A cache that cannot be read or parsed (fromJson then gives null) falls back to
                // the built-in config as well.
                if (cachedModel == null) {
                    cachedModel = ServiceInfoJson.fromJson(configProvider.getBuiltInServiceInfoConfig());
                }
            }
        }
        // Whatever path loaded it, the model must be non-null and hold at least one switch or
        // server.
        Contracts.requireNonNull(cachedModel);
        Contracts.assertValid(hasConfig(cachedModel));

        return cachedModel;
    }

    /**
     * Writes the model as JSON under the same key getCachedModel reads, so a later load picks up
     * the saved model instead of the built-in one; the result of put is only logged.
     */
    private void serializeCache(ServiceInfoModel newData) {
        final String key = Contracts.requireNonNull(configProvider).getLocalCacheKey();
        IKLog.info("ServiceInfoStoreImpl::serializationCache.put="
                + Contracts.requireNonNull(cacheSerializer).put(key, ServiceInfoJson.toJson(Contracts.requireNonNull(newData))));
    }

    /**
     * Returns the first item for which criteria yields true, or null when none does or the
     * collection is empty. Because criteria returns a boxed Boolean, a null answer would fail on
     * unboxing.
     */
    private static <T> T findFirst(Collection<T> items, Func1<T, Boolean> criteria) {
        for (T item : items) {
            if (criteria.call(item)) {
                return item;
            }
        }

        return null;
    }
}
