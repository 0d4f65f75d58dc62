/*
 * Spring service that passes paged user queries and user counts straight to DbUserRepository
 * without changing them. Paging, filtering by mapBean and ordering are all done in the repository,
 * which is supplied through the constructor.
 */
package com.mirario.goa.security.service;

import com.mirario.goa.security.repo.db.DbUserRepository;
import com.mirario.goa.user.domain.User;

import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class DbUserService {

    private final DbUserRepository dbUserRepository;

    /**
     * loadAll, pageIndex, pageSize, the filter map and the ordering reach the repository exactly
     * as the caller gives them.
     */
    public Page<User> selectPageList(boolean loadAll, int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy){
        return dbUserRepository.selectPageList(loadAll, pageIndex, pageSize, mapBean, orderBy);
    }

    public long count(Map<String, Object> mapBean){
        return dbUserRepository.count(mapBean);
    }

    public DbUserService(DbUserRepository dbUserRepository) {
        this.dbUserRepository = dbUserRepository;
    }
}
