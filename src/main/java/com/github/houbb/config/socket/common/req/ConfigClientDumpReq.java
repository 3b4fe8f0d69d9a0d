package com.github.houbb.config.socket.common.req;

import com.github.houbb.config.socket.common.dto.ClientInfoDto;

/**
 * 配置导出请求
 */
public class ConfigClientDumpReq extends ClientInfoDto {
}
