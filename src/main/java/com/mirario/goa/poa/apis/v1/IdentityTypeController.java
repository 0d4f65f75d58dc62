/*
 * Serves one GET endpoint that returns identity types restricted by two fixed filter flags. The
 * handler builds a filter map with deleted set to 0 and enable set to 1, passes it to
 * IdentityTypeRepository.getIdentityTypeList, converts each returned row map to an
 * IdentityTypeModel, and wraps the models in IdentityTypeTreeResponseData. Clients cannot change
 * the filter, because the endpoint takes no parameters.
 */
package com.mirario.goa.poa.apis.v1;

import com.mirario.goa.account.repo.IdentityTypeRepository;
import com.mirario.goa.common.vo.response.DefaultApiResponse;
import com.mirario.goa.poa.model.IdentityTypeModel;
import com.mirario.goa.poa.vo.response.IdentityTypeTreeResponseData;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.Authorization;
import io.swagger.annotations.AuthorizationScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(value = "身份", description="身份", tags = {"IdentityType"})
@RestController
@RequestMapping(path = "/v1/identityTypes")
public class IdentityTypeController {
    private static final Logger log = LoggerFactory.getLogger(IdentityTypeController.class);

    @Autowired
    private IdentityTypeRepository identityTypeRepository;

    @ApiOperation(value = "获取身份树", notes = "获取身份树", tags = {"IdentityType"}, nickname = "treeIdentityType", authorizations = {
        @Authorization(value = "oauth2", scopes = { @AuthorizationScope(scope = "user:v1:readIdentityType", description = "读取身份")})
    })
    @ApiImplicitParams({
    })
    @GetMapping(path = "/identityTypeTree", produces = { MediaType.APPLICATION_JSON_VALUE})
    public DefaultApiResponse<IdentityTypeTreeResponseData> treeIdentityType(
    ) {
      // The filter keys and integer values must match what getIdentityTypeList expects. Here they
      // request rows whose deleted flag is 0 and whose enable flag is 1.
      Map<String, Object> querys = new HashMap<>();

      querys.put("deleted", 0);
      querys.put("enable", 1);

      // The loop below iterates this list directly. An empty result gives a successful response
      // with no models.
      List<Map> list = identityTypeRepository.getIdentityTypeList(querys);

      List<IdentityTypeModel> models = new ArrayList<>();

      for (Iterator<Map> it = list.iterator(); it.hasNext(); ) {
        Map m = it.next();
        // Each row map becomes one model, and the rows are kept in the repository's order.
        IdentityTypeModel model = IdentityTypeModel.convertFromMap(m);
        models.add(model);
      }

      // The flat list of models is passed to IdentityTypeTreeResponseData.of, which produces the
      // payload of the standard response wrapper.
      IdentityTypeTreeResponseData data = IdentityTypeTreeResponseData.of(models);
      return new DefaultApiResponse<IdentityTypeTreeResponseData>(data);
    }
}
