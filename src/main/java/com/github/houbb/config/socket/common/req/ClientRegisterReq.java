package com.github.houbb.config.socket.common.req;

import com.github.houbb.config.socket.common.dto.ClientInfoDto;

/**
 * 客户端注册请求
 */
public class ClientRegisterReq extends ClientInfoDto {
}
