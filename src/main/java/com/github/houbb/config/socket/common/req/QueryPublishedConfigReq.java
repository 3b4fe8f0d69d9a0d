package com.github.houbb.config.socket.common.req;

import com.github.houbb.config.socket.common.dto.ClientInfoDto;

/**
 * 已发布配置查询请求
 */
public class QueryPublishedConfigReq extends ClientInfoDto {
}
