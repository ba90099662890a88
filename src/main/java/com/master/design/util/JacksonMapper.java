/*
 * Holds one ObjectMapper, created at class load, that every caller shares through getInstance.
 */
package com.master.design.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 全局共用的 Jackson ObjectMapper
 */
public class JacksonMapper {
    private static final ObjectMapper mapper = new ObjectMapper();

    public static ObjectMapper getInstance() {
        return mapper;
    }
}
