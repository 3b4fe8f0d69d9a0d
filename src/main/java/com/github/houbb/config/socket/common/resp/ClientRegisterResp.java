package com.github.houbb.config.socket.common.resp;

/**
 * 客户端注册结果
 */
public class ClientRegisterResp extends CommonResp {
}
