/*
 * Exposes a POST endpoint that takes a plain-text SQL script as the request body, passes it to the
 * deploy service to run, and answers with a fixed string once the service returns.
 */
package com.mirario.goa.goa.deploy.controller;

import com.mirario.goa.goa.deploy.service.DeployService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RestController;

/**
 * executes plain SQL inputs
 */
@RestController
@RequestMapping("/deploy/execSql")
public class ExecSQLController {
    @Autowired
    private DeployService deployService;
    @RequestMapping(
            method = RequestMethod.POST,
            consumes = MediaType.TEXT_PLAIN_VALUE
    )
    public String execSql(@RequestBody String sql){
        deployService.execSql(sql);
        // Reached only if the service did not throw; a rejected DELETE or SQL error propagates
        // instead.
        return "success";
    }
}
