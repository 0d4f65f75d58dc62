/*
 * Manages the links between local users and external sign-in accounts, keeping a Redis cache and a
 * side table of per-channel WeChat openids in step with the database. Writes go through insert and
 * update, which strip emoji from the display info and refresh the cache. delete clears the cache,
 * the row and its openid row. bind calls create to claim an account for one user, then maintains
 * the openid table. Lookups by type and id try the cache first, then the database, then any WeChat
 * sub-type row with the same id. getUserFederation merges local and remote bindings into masked
 * strings.
 */
package com.mirario.goa.user.service;

import com.alibaba.fastjson.JSONObject;
import com.mirario.goa.user.domain.Federation;
import com.mirario.goa.user.domain.FederationWXOpenid;
import com.mirario.goa.user.domain.UserFederation;
import com.mirario.goa.user.dto.FederationBatchQueryResult;
import com.mirario.goa.user.dto.FederationWXOpenidBatchQueryResult;
import com.mirario.goa.user.redis.RedisFederationRepository;
import com.mirario.goa.user.remote.cas.server.sa.api.federation.FederationRemoteFeignClient;
import com.mirario.goa.user.repo.FederationRepository;
import com.mirario.goa.user.repo.FederationWXOpenidRepository;
import com.mirario.goa.user.utils.EmojiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.transaction.Transactional;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.stereotype.Service;

@Service
public class FederationService {

	private static final Logger log = LoggerFactory.getLogger(FederationService.class);

	/**
	 * Passed unchanged to every cache write made by setRedis.
	 */
	@Value("${federation.redis.expirationTime:1500}")
	private long expirationTime;

	/**
	 * Read only by batchQueryWXOpenid. When false and a wxType is given, the query filters by
	 * wxType instead of federatedType.
	 */
	@Value("${federation.openweixin.use.unionid:true}")
	private boolean useUnionID;

	/**
	 * Optional bean. Every use checks for null, so without it reads fall through to the database
	 * and cache writes are skipped.
	 */
	@Autowired(required = false)
	private RedisFederationRepository redisFederationRepository;

	@Autowired
	private FederationRepository federationRepository;

	@Autowired
	private FederationWXOpenidRepository federationWXOpenidRepository;

	/**
	 * Only FEDERATED_TYPE_OPENWEIXIN is referenced. The other checks in this class use the same
	 * strings as literals, so editing a constant does not change those checks.
	 */
	public static final String FEDERATED_TYPE_ALIPAY = "alipay";
	public static final String FEDERATED_TYPE_QQ = "qq";
	public static final String FEDERATED_TYPE_OPENWEIXIN = "openweixin";
	public static final String FEDERATED_TYPE_WORKWEIXIN = "workweixin";
	public static final String FEDERATED_TYPE_DINGTALK = "dingtalk";

	/**
	 * Optional bean. When it is absent, queryCasSa returns null and getUserFederation uses local
	 * rows only.
	 */
	@Autowired(required=false)
	private FederationRemoteFeignClient federationRemote;

	public Page<Federation> selectPageList(int pageIndex, int pageSize, Map<String, Object> mapBean, Map<String, String> orderBy) {
		return federationRepository.selectPageList(pageIndex, pageSize, mapBean, orderBy);
	}
	
	public Federation selectById(String id) {
		return federationRepository.selectById(id);
	}

	/**
	 * The emoji filter changes the caller's entity in place, and it is the caller's entity, not
	 * the returned one, that is cached.
	 */
	public Federation insert(Federation entity) {
		//去掉所有emoji特殊字符的昵称
		entity.setFederatedInfo(EmojiUtil.filterEmoji(entity.getFederatedInfo()));
		Federation ret = federationRepository.insert(entity);
		setRedis(entity);
		return ret;
	}

	public Federation update(Federation entity) {
		//去掉所有emoji特殊字符的昵称
		entity.setFederatedInfo(EmojiUtil.filterEmoji(entity.getFederatedInfo()));
		Federation ret = federationRepository.update(entity);
		// Pushes the pending update to the database before the cache is refreshed from the entity.
		federationRepository.flush();
		setRedis(entity);
		return ret;
	}
	
	/**
	 * The cache is cleared first, while the entity still carries the type, id and user its keys
	 * were built from. Deleting an openweixin binding also removes the user's WEBSITE_APP,
	 * MOBILE_APP, WXAMP and MP rows, together with their cache entries and openid rows.
	 */
	public void delete(Federation entity) {
		delRedis(entity);
		federationRepository.delete(entity);
		FederationWXOpenid federationWXOpenid = federationWXOpenidRepository.loadByFederatedId(entity.getFederatedId());
		if(federationWXOpenid != null) {
			federationWXOpenidRepository.delete(federationWXOpenid.getId());
		}

		//若删除的是openweixin绑定,则一并删除该用户的各微信类型绑定
		if("openweixin".equals(entity.getFederatedType())){
			//删除wxType类型
			List<Federation> listFederation = federationRepository.selectListByUserId(entity.getUserId());
			for(Federation f:listFederation){
				if("WEBSITE_APP".equals(f.getFederatedType())
						|| "MOBILE_APP".equals(f.getFederatedType())
						|| "WXAMP".equals(f.getFederatedType())
						|| "MP".equals(f.getFederatedType())){
					delRedis(f);
					federationRepository.delete(f);
					FederationWXOpenid fWXOpenid = federationWXOpenidRepository.loadByFederatedId(f.getFederatedId());
					if(fWXOpenid == null)continue;
					federationWXOpenidRepository.delete(fWXOpenid.getId());
				}
			}
		}
	}

	/**
	 * Caches the entity under its type+id key and its type+user key. The four WeChat sub-types are
	 * also cached under openweixin plus their own id, so an openweixin lookup by that id can hit.
	 * Each write has its own try block, so one failure does not skip the others, and cache errors
	 * never reach the caller.
	 */
	private void setRedis(Federation entity) {
		try {
			if (redisFederationRepository != null) {
				redisFederationRepository.setByFederatedTypeId(entity, expirationTime);
			}
		} catch (Exception e) {
			// 缓存失败时忽略
		}
		try {
			if (redisFederationRepository != null) {
				redisFederationRepository.setByFederatedTypeUser(entity, expirationTime);
			}
		} catch (Exception e) {
			// 缓存失败时忽略
		}

		String federatedType = entity.getFederatedType();
		String federatedId = entity.getFederatedId();

		if ("WEBSITE_APP".equals(federatedType)
				|| "MOBILE_APP".equals(federatedType)
				|| "WXAMP".equals(federatedType)
				|| "MP".equals(federatedType)) {
			try {
				if (redisFederationRepository != null) {
					redisFederationRepository.setByFederatedTypeId(FEDERATED_TYPE_OPENWEIXIN, federatedId, entity, expirationTime);
				}
			} catch (Exception e) {
				// 缓存失败时忽略
			}
		}
	}

	/**
	 * Mirror of setRedis. It must be called with the same type and id that were cached, or entries
	 * are left behind.
	 */
	private void delRedis(Federation entity) {
		try {
			if (redisFederationRepository != null) {
				redisFederationRepository.delByFederatedTypeId(entity);
			}
		} catch (Exception e) {
			// 缓存失败时忽略
		}
		try {
			if (redisFederationRepository != null) {
				redisFederationRepository.delByFederatedTypeUser(entity);
			}
		} catch (Exception e) {
			// 缓存失败时忽略
		}

		String federatedType = entity.getFederatedType();
		String federatedId = entity.getFederatedId();

		if ("WEBSITE_APP".equals(federatedType)
				|| "MOBILE_APP".equals(federatedType)
				|| "WXAMP".equals(federatedType)
				|| "MP".equals(federatedType)) {
			try {
				if (redisFederationRepository != null) {
					redisFederationRepository.delByFederatedTypeId(FEDERATED_TYPE_OPENWEIXIN, federatedId, entity);
				}
			} catch (Exception e) {
				// 缓存失败时忽略
			}
		}
	}
	
	/**
	 * Goes straight to the database with no cache and an empty ordering.
	 */
	public List<Federation> loadByUser(String userId){
		Map<String, Object> mapBean = new HashMap<>();
		Map<String, String> orderBy = new HashMap<>();
		mapBean.put("userId", userId);
		List<Federation> federations = federationRepository.selectList(mapBean, orderBy);
		return federations;
	}
	
	public Federation loadByUserFederatedTypeId(String userId, String federatedType, String federatedId) {
		Federation federation = federationRepository.loadByUserFederatedTypeId(userId, federatedType, federatedId);
		return federation;
	}
	
	/**
	 * Keeps one owner per account and one row per user per type. If another user holds this
	 * type+id, that binding is deleted, including the openweixin cascade. Then the user's row of
	 * this type is inserted or updated. Example: a user has MP id A and WXAMP id B, and binding MP
	 * id C deletes the WXAMP row B, then rewrites the MP row to C.
	 */
	@Transactional
	private Federation create(String userId, String federatedType, String federatedId, String federatedInfo, String federatedLogo) {
		// Reads the database directly, so a stale cache entry cannot hide the current owner.
		Federation federationOther = federationRepository.loadByFederatedTypeId(federatedType, federatedId);
		if (federationOther != null) {
			// 解绑其它
			if (!federationOther.getUserId().equals(userId)) {
				delete(federationOther);
			}
		}

		Federation federation = federationRepository.findByUserIdFederatedType(userId, federatedType);
		if (federation == null) {
			federation = new Federation();
			federation.setUserId(userId);
			federation.setFederatedType(federatedType);
			federation.setFederatedId(federatedId);
			federation.setFederatedInfo(federatedInfo);
			// The logo is only set when non-blank, so an update without a logo keeps the stored
			// one.
			if (org.apache.commons.lang3.StringUtils.isNotBlank(federatedLogo)) {
				federation.setFederatedLogo(federatedLogo);
			}
			federation = insert(federation);
		}
		else {
			//同一种微信类型之间 id不同 先删除掉同一微信下面
			if (("WEBSITE_APP".equals(federatedType)
					|| "MOBILE_APP".equals(federatedType)
					|| "WXAMP".equals(federatedType)
					|| "MP".equals(federatedType))
					&& !federation.getFederatedId().equals(federatedId)) {
				//删除wxType类型表
				List<Federation> listFederation = federationRepository.selectListByUserId(userId);
				for(Federation f:listFederation){
					if(("WEBSITE_APP".equals(f.getFederatedType())
							|| "MOBILE_APP".equals(f.getFederatedType())
							|| "WXAMP".equals(f.getFederatedType())
							|| "MP".equals(f.getFederatedType()))
							&& !federatedType.equals(f.getFederatedType())){
						delRedis(f);
						federationRepository.delete(f);
						FederationWXOpenid federationWXOpenid = federationWXOpenidRepository.loadByFederatedId(f.getFederatedId());
						if(federationWXOpenid == null)continue;
						federationWXOpenidRepository.delete(federationWXOpenid.getId());
					}
				}
			}
			// Old cache keys are removed before the setters change the id. The update below then
			// caches the entity under its new keys.
			delRedis(federation);
			federation.setUserId(userId);
			federation.setFederatedType(federatedType);
			federation.setFederatedId(federatedId);
			federation.setFederatedInfo(federatedInfo);
			if (org.apache.commons.lang3.StringUtils.isNotBlank(federatedLogo)) {
				federation.setFederatedLogo(federatedLogo);
			}
			federation = update(federation);
		}
		return federation;
	}

	/**
	 * Creates the main binding first. For openweixin with one of the four wxTypes, it also creates
	 * a sub-type row whose id is the openid. It then records that openid in the user's openid row
	 * for federatedId.
	 */
	@Transactional
	public Federation bind(String userId, String federatedType, String federatedId, String federatedInfo, String federatedLogo, String wxType, String openid){
		Federation federation = create(userId, federatedType, federatedId, federatedInfo, federatedLogo);
		if("openweixin".equals(federatedType)
				&& StringUtils.isNotBlank(wxType)
				&& ("WEBSITE_APP".equals(wxType)
				|| "MOBILE_APP".equals(wxType)
				|| "WXAMP".equals(wxType)
				|| "MP".equals(wxType))){
			create(userId, wxType, openid, federatedInfo, federatedLogo);

			// Another user's openid row for the same federatedId is removed, so the id is not
			// shared between users.
			FederationWXOpenid federationWXOpenidOther = federationWXOpenidRepository.loadByFederatedId(federatedId);
			if (federationWXOpenidOther != null) {
				if (!federationWXOpenidOther.getUserId().equals(userId)) {
					federationWXOpenidRepository.delete(federationWXOpenidOther);
				}
			}

			FederationWXOpenid federationWXOpenid = null;
			//先在冗余表查询有没有这个类型openid
			List<FederationWXOpenid> list = federationWXOpenidRepository.loadListByUserId(userId);
			for(FederationWXOpenid wxOpenid:list){
				if ("WEBSITE_APP".equals(wxType) && (wxOpenid.getWebsiteAppOpenid() != null)) {
					log.debug("{} wxOpenid.openid not null", wxType);
					federationWXOpenid = wxOpenid;
					break;
				} else if ("MOBILE_APP".equals(wxType) && (wxOpenid.getMobileAppOpenid() != null) ) {
					log.debug("{} wxOpenid.openid not null", wxType);
					federationWXOpenid = wxOpenid;
					break;
				} else if ("WXAMP".equals(wxType) && (wxOpenid.getWxampOpenid() != null)) {
					log.debug("{} wxOpenid.openid not null", wxType);
					federationWXOpenid = wxOpenid;
					break;
				} else if ("MP".equals(wxType) && (wxOpenid.getMpOpenid() != null)) {
					log.debug("{} wxOpenid.openid not null", wxType);
					federationWXOpenid = wxOpenid;
					break;
				} else if (!wxOpenid.getFederatedId().equals(wxOpenid.getWebsiteAppOpenid())
						&& !wxOpenid.getFederatedId().equals(wxOpenid.getMobileAppOpenid())
						&& !wxOpenid.getFederatedId().equals(wxOpenid.getWxampOpenid())
						&& !wxOpenid.getFederatedId().equals(wxOpenid.getMpOpenid())) {
					log.debug("wxOpenid.openid not equals wxOpenid.federatedId");
					federationWXOpenid = wxOpenid;
					break;
				}
			}

			// A reused row from a different account has all four slots cleared. Example: a row for
			// id X holding an MP openid, reused when binding Y, keeps none of X's openids.
			if (federationWXOpenid != null) {
				if(!federationWXOpenid.getFederatedId().equals(federatedId)) {
					log.debug("federatedId {} not equals wxOpenid.federatedId, clean wxOpenid.openid", federatedId);
					//清空所有类型的openid
					federationWXOpenid.setWebsiteAppOpenid(null);
					federationWXOpenid.setMobileAppOpenid(null);
					federationWXOpenid.setWxampOpenid(null);
					federationWXOpenid.setMpOpenid(null);
				}
			}
			// New row with only this wxType's slot filled.
			if(federationWXOpenid == null){
				federationWXOpenid = new FederationWXOpenid();
				federationWXOpenid.setUserId(userId);
				federationWXOpenid.setFederatedId(federatedId);

				if ("WEBSITE_APP".equals(wxType)) {
					federationWXOpenid.setWebsiteAppOpenid(openid);
				} else if ("MOBILE_APP".equals(wxType)) {
					federationWXOpenid.setMobileAppOpenid(openid);
				} else if ("WXAMP".equals(wxType)) {
					federationWXOpenid.setWxampOpenid(openid);
				} else if ("MP".equals(wxType)) {
					federationWXOpenid.setMpOpenid(openid);
				}
				federationWXOpenidRepository.insert(federationWXOpenid);
				return federation;
			} else {
				// Only this wxType's slot is overwritten. The other slots are kept when the row
				// already belonged to federatedId.
				federationWXOpenid.setUserId(userId);
				federationWXOpenid.setFederatedId(federatedId);

				if ("WEBSITE_APP".equals(wxType)) {
					federationWXOpenid.setWebsiteAppOpenid(openid);
				} else if ("MOBILE_APP".equals(wxType)) {
					federationWXOpenid.setMobileAppOpenid(openid);
				} else if ("WXAMP".equals(wxType)) {
					federationWXOpenid.setWxampOpenid(openid);
				} else if ("MP".equals(wxType)) {
					federationWXOpenid.setMpOpenid(openid);
				}
				federationWXOpenidRepository.update(federationWXOpenid);
				return federation;
			}
		}
		return federation;
	}

	/**
	 * Lookup order is cache, then database, then fallback. Database hits are cached. The fallback
	 * ignores federatedType and takes rows with this id under the four WeChat sub-types. If
	 * several match, the last in the list wins, and each one is cached on the way.
	 */
	public Federation loadByFederatedTypeId(String federatedType, String federatedId) {
		Federation federation = null;
		if (redisFederationRepository != null) {
			federation = redisFederationRepository.loadByFederatedTypeId(federatedType, federatedId);
		}
		if (federation == null) {
			federation = federationRepository.loadByFederatedTypeId(federatedType, federatedId);
			if (federation != null) {
				setRedis(federation);
			}
		}
		if(federation == null){
			List<Federation> federationList = federationRepository.selectListByFederatedId(federatedId);
			for(Federation f:federationList){
				if(("WEBSITE_APP".equals(f.getFederatedType()) || "MOBILE_APP".equals(f.getFederatedType())
						|| "WXAMP".equals(f.getFederatedType()) || "MP".equals(f.getFederatedType()))){
					federation = f;
					setRedis(federation);
				}
			}
		}
		return federation;
	}

	/**
	 * Unlike loadByFederatedTypeId, a database hit here is not written back to the cache.
	 */
	public Federation loadByFederatedTypeUser(String federatedType, String userId) {
		Federation federation = null;
		if (redisFederationRepository != null) {
			federation = redisFederationRepository.loadByFederatedTypeUser(federatedType, userId);
		}
		if (federation == null) {
			federation = federationRepository.findByUserIdFederatedType(userId, federatedType);
		}
		return federation;
	}

	/**
	 * For openweixin, the openid is first mapped to its federatedId through the openid table. If
	 * no row is found, the openid itself is used, and the sub-type fallback in
	 * loadByFederatedTypeId can still match it.
	 */
	public Federation loadByOpenId(String federatedType, String openId) {
		String federatedId = openId;
		if ("openweixin".equals(federatedType)) {
			FederationWXOpenid federationWXOpenid = federationWXOpenidRepository.loadByOpenId(openId);
			if (federationWXOpenid != null) {
				federatedId = federationWXOpenid.getFederatedId();
			}
		}
		return loadByFederatedTypeId(federatedType, federatedId);
	}

	public FederationWXOpenid loadWXOpenidByUserFederatedId(String userId, String federatedId) {
		return federationWXOpenidRepository.loadByUserFederatedId(userId, federatedId);
	}

	/**
	 * Empty filter lists are turned into null before reaching the repository.
	 */
	public List<FederationBatchQueryResult> batchQuery(String federatedType, List<String> accountIds, List<String> accountNames) {
		if (CollectionUtils.isEmpty(accountIds)) {
			accountIds = null;
		}
		if (CollectionUtils.isEmpty(accountNames)) {
			accountNames = null;
		}
		return federationRepository.batchQuery(federatedType, accountIds, accountNames);
	}

	public List<FederationWXOpenidBatchQueryResult> batchQueryWXOpenid(String federatedType, String wxType, List<String> accountIds, List<String> accountNames) {
		if (CollectionUtils.isEmpty(accountIds)) {
			accountIds = null;
		}
		if (CollectionUtils.isEmpty(accountNames)) {
			accountNames = null;
		}
		// Same null handling as batchQuery. The wxType filter is only used when useUnionID is
		// false and a wxType is given.
		if (!useUnionID && StringUtils.isNotBlank(wxType)) {
			return federationRepository.batchQueryWXOpenid(wxType, accountIds, accountNames);
		} else {
			return federationRepository.batchQueryWXOpenid(federatedType, accountIds, accountNames);
		}
	}

	/**
	 * Local rows are applied first. A later local row of the same type overwrites an earlier one.
	 * Remote rows only fill types still blank, so local bindings take precedence. Rows of other
	 * types are ignored.
	 */
	public UserFederation getUserFederation(String userId, String userNo) {
		UserFederation userFederation = new UserFederation();

		//本地
		Map<String, Object> mapBean = new HashMap<>();
		mapBean.put("userId", userId);
		// Only the first page of 99 rows is read, with no ordering.
		Page<Federation> page = selectPageList(0, 99, mapBean, null);
		List<Federation> federations = page.getContent();

		for (Federation federation : federations) {

			String federatedId = federation.getFederatedId();
			String federatedInfo = federation.getFederatedInfo();

			// With no display info, the account id is masked and shown instead.
			if (federatedInfo == null) {
				federatedInfo = federatedId;
			}

			String encodedFederatedInfo = encodeInfo(federatedInfo);

			if ("alipay".equals(federation.getFederatedType())) {
				userFederation.setAlipay(encodedFederatedInfo);
			} else if ("qq".equals(federation.getFederatedType())) {
				userFederation.setQq(encodedFederatedInfo);
			} else if ("openweixin".equals(federation.getFederatedType())) {
				userFederation.setOpenweixin(encodedFederatedInfo);
			} else if ("workweixin".equals(federation.getFederatedType())) {
				userFederation.setWorkweixin(encodedFederatedInfo);
			} else if ("dingtalk".equals(federation.getFederatedType())) {
				userFederation.setDingtalk(encodedFederatedInfo);
			}
		}

		//远程SA
		federations = queryCasSa(userNo, null);
		// Null here means the remote call was unavailable, unacknowledged or failed. Empty means
		// no remote bindings.
		if (federations == null || federations.isEmpty()) {
			return userFederation;
		}

		for (Federation federation : federations) {

			String federatedId = federation.getFederatedId();
			String federatedInfo = federation.getFederatedInfo();

			if (federatedInfo == null) {
				federatedInfo = federatedId;
			}

			String encodedFederatedInfo = encodeInfo(federatedInfo);

			if ("alipay".equals(federation.getFederatedType())) {
				if (StringUtils.isBlank(userFederation.getAlipay())) {
					userFederation.setAlipay(encodedFederatedInfo);
				}
			} else if ("qq".equals(federation.getFederatedType())) {
				if (StringUtils.isBlank(userFederation.getQq())) {
					userFederation.setQq(encodedFederatedInfo);
				}
			} else if ("openweixin".equals(federation.getFederatedType())) {
				if (StringUtils.isBlank(userFederation.getOpenweixin())) {
					userFederation.setOpenweixin(encodedFederatedInfo);
				}
			} else if ("workweixin".equals(federation.getFederatedType())) {
				if (StringUtils.isBlank(userFederation.getWorkweixin())) {
					userFederation.setWorkweixin(encodedFederatedInfo);
				}
			} else if ("dingtalk".equals(federation.getFederatedType())) {
				if (StringUtils.isBlank(userFederation.getDingtalk())) {
					userFederation.setDingtalk(encodedFederatedInfo);
				}
			}
		}

		return userFederation;
	}

	/**
	 * Masks a value for display, and returns null when it is blank. Longer than 7 chars:
	 * "abcdefghij" becomes "abc****ghij" and "abcdefgh" becomes "abc****efgh". From 2 to 7 chars:
	 * "abcde" becomes "a*e". A single char has no match and is returned unchanged.
	 */
	private String encodeInfo(String info) {
		if (StringUtils.isNotBlank(info)) {
			if (info.length() > 7) {
				return info.replaceAll("(.{3}).*(.{4})","$1****$2");
			}
			return info.replaceAll("(.{1}).*(.{1})","$1*$2");
		}
		return null;
	}

	/**
	 * Returns null when the client is absent, the response is null, the acknowleged flag is
	 * missing or false, or any exception is thrown. A missing data object causes a
	 * NullPointerException that is caught here, so it also yields null. A missing items array
	 * gives an empty list. Otherwise the items are mapped onto Federation.
	 */
	private List<Federation> queryCasSa(String userNo, String federatedType) {
		if (federationRemote == null) {
			return null;
		}
		try {
			//调用远程query
			JSONObject jsonObject = federationRemote.query(userNo, federatedType);
			if (jsonObject == null) {
				return null;
			}
			log.debug(jsonObject.toJSONString());
			boolean acknowleged = jsonObject.containsKey("acknowleged") ? jsonObject.getBooleanValue("acknowleged") : false;
			if (!acknowleged) {
				return null;
			}
			JSONObject data = jsonObject.getJSONObject("data");
			if (data.getJSONArray("items") == null) {
				return new ArrayList<>();
			}
			if (data.getJSONArray("items") != null) {
				List<Federation> items = data.getJSONArray("items").toJavaList(Federation.class);
				return items;
			}
			return new ArrayList<>();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
