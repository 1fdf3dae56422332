/*
 * Builds one database session that owns a DAO for each of six cache entity types and hands them
 * out through getters. The constructor copies each DAO's configuration from the supplied map, sets
 * up an identity scope on that copy, builds the DAO on it and registers the DAO under its entity
 * class. Every DAO is bound to this session and to the database passed in. clear() empties the
 * identity scopes held by the six configuration copies.
 */
package com.galnovex.uap.javabean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the supplied configurations; each holds the identity scope that caches
     * entities loaded through its DAO.
     */
    private final DaoConfig appCacheDaoConfig;
    private final DaoConfig billCacheDaoConfig;
    private final DaoConfig exceptionCacheDaoConfig;
    private final DaoConfig fileCacheDaoConfig;
    private final DaoConfig filePathCacheDaoConfig;
    private final DaoConfig httpCacheDaoConfig;

    private final AppCacheDao appCacheDao;
    private final BillCacheDao billCacheDao;
    private final ExceptionCacheDao exceptionCacheDao;
    private final FileCacheDao fileCacheDao;
    private final FilePathCacheDao filePathCacheDao;
    private final HttpCacheDao httpCacheDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for every one of the six DAO classes, or get returns null and
        // clone throws; cloning means initIdentityScope acts on a copy, not on the map's own
        // entry.
        appCacheDaoConfig = daoConfigMap.get(AppCacheDao.class).clone();
        appCacheDaoConfig.initIdentityScope(type);

        billCacheDaoConfig = daoConfigMap.get(BillCacheDao.class).clone();
        billCacheDaoConfig.initIdentityScope(type);

        exceptionCacheDaoConfig = daoConfigMap.get(ExceptionCacheDao.class).clone();
        exceptionCacheDaoConfig.initIdentityScope(type);

        fileCacheDaoConfig = daoConfigMap.get(FileCacheDao.class).clone();
        fileCacheDaoConfig.initIdentityScope(type);

        filePathCacheDaoConfig = daoConfigMap.get(FilePathCacheDao.class).clone();
        filePathCacheDaoConfig.initIdentityScope(type);

        httpCacheDaoConfig = daoConfigMap.get(HttpCacheDao.class).clone();
        httpCacheDaoConfig.initIdentityScope(type);

        // DAOs are built only after every configuration copy has its identity scope set up, since
        // each DAO is constructed from its configuration.
        appCacheDao = new AppCacheDao(appCacheDaoConfig, this);
        billCacheDao = new BillCacheDao(billCacheDaoConfig, this);
        exceptionCacheDao = new ExceptionCacheDao(exceptionCacheDaoConfig, this);
        fileCacheDao = new FileCacheDao(fileCacheDaoConfig, this);
        filePathCacheDao = new FilePathCacheDao(filePathCacheDaoConfig, this);
        httpCacheDao = new HttpCacheDao(httpCacheDaoConfig, this);

        // Registration maps each entity class to its DAO, which the base session uses to pick the
        // DAO for its generic entity methods.
        registerDao(AppCache.class, appCacheDao);
        registerDao(BillCache.class, billCacheDao);
        registerDao(ExceptionCache.class, exceptionCacheDao);
        registerDao(FileCache.class, fileCacheDao);
        registerDao(FilePathCache.class, filePathCacheDao);
        registerDao(HttpCache.class, httpCacheDao);
    }
    
    /**
     * Empties the identity-scope cache of all six DAOs, so later loads read rows again instead of
     * returning objects held from earlier queries.
     */
    public void clear() {
        appCacheDaoConfig.clearIdentityScope();
        billCacheDaoConfig.clearIdentityScope();
        exceptionCacheDaoConfig.clearIdentityScope();
        fileCacheDaoConfig.clearIdentityScope();
        filePathCacheDaoConfig.clearIdentityScope();
        httpCacheDaoConfig.clearIdentityScope();
    }

    public AppCacheDao getAppCacheDao() {
        return appCacheDao;
    }

    public BillCacheDao getBillCacheDao() {
        return billCacheDao;
    }

    public ExceptionCacheDao getExceptionCacheDao() {
        return exceptionCacheDao;
    }

    public FileCacheDao getFileCacheDao() {
        return fileCacheDao;
    }

	public FilePathCacheDao getFilePathCacheDao() {
		return filePathCacheDao;
	}

	public HttpCacheDao getHttpCacheDao() {
		return httpCacheDao;
	}

    
}
