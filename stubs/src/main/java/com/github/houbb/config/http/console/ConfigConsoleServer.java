package com.github.houbb.config.http.console;

import com.alibaba.fastjson.JSON;
import com.github.houbb.config.http.client.common.constant.ConfigHttpControllerConst;
import com.github.houbb.config.http.client.common.constant.RespConst;
import com.github.houbb.config.http.client.common.req.ConfigHttpReq;
import com.github.houbb.config.http.client.common.resp.ConfigHttpResp;
import com.github.houbb.config.http.client.common.service.ConfigHttpFacade;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;

/**
 * Stand-in for the config console (the admin server at EnableConfigHttp.address), which is not
 * available here. It serves ConfigHttpFacade as JSON over HTTP from one properties file, read anew
 * at each query, for every app and env. Each distinct content read gets a version; queryIncrement
 * answers the keys whose value differs from the version the client names.
 *
 * Start: {@code ConfigConsoleServer <port> <properties file>}.
 */
public class ConfigConsoleServer implements ConfigHttpFacade {

    private final File file;

    /**
     * Each content served, the version being its index.
     */
    private final List<Map<String, String>> versions = new ArrayList<>();

    public ConfigConsoleServer(File file) {
        this.file = file;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Config console stand-in on port " + args[0] + " serving " + args[1]);
    }

    public static HttpServer start(int port, File file) throws IOException {
        final ConfigConsoleServer console = new ConfigConsoleServer(file);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(ConfigHttpControllerConst.QUERY_ALL, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                write(exchange, console.queryAll(read(exchange)));
            }
        });
        server.createContext(ConfigHttpControllerConst.QUERY_INCREMENT, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                write(exchange, console.queryIncrement(read(exchange)));
            }
        });
        server.start();
        return server;
    }

    @Override
    public synchronized ConfigHttpResp queryAll(ConfigHttpReq req) {
        return answer(new HashMap<String, String>());
    }

    @Override
    public synchronized ConfigHttpResp queryIncrement(ConfigHttpReq req) {
        Map<String, String> previous = new HashMap<>();
        String version = req.getVersion();
        if (version != null && version.matches("\\d+") && Integer.parseInt(version) < versions.size()) {
            previous = versions.get(Integer.parseInt(version));
        }
        return answer(previous);
    }

    /**
     * @param previous what the client holds
     * @return the keys whose value differs from previous
     */
    private ConfigHttpResp answer(Map<String, String> previous) {
        ConfigHttpResp resp = new ConfigHttpResp();
        Map<String, String> current = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            Properties properties = new Properties();
            properties.load(reader);
            for (String key : properties.stringPropertyNames()) {
                current.put(key, properties.getProperty(key));
            }
        } catch (IOException e) {
            resp.setRespCode(RespConst.CODE_FAIL);
            resp.setRespMessage(RespConst.MSG_FAIL + ": " + e.getMessage());
            return resp;
        }
        if (versions.isEmpty() || !versions.get(versions.size() - 1).equals(current)) {
            versions.add(current);
        }

        Map<String, String> configMap = new HashMap<>();
        for (Map.Entry<String, String> entry : current.entrySet()) {
            if (!Objects.equals(previous.get(entry.getKey()), entry.getValue())) {
                configMap.put(entry.getKey(), entry.getValue());
            }
        }
        resp.setRespCode(RespConst.CODE_SUCCESS);
        resp.setRespMessage(RespConst.MSG_SUCCESS);
        resp.setConfigMap(configMap);
        resp.setVersion(String.valueOf(versions.size() - 1));
        return resp;
    }

    private static ConfigHttpReq read(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return JSON.parseObject(in, ConfigHttpReq.class);
        }
    }

    private static void write(HttpExchange exchange, ConfigHttpResp resp) throws IOException {
        byte[] bytes = JSON.toJSONBytes(resp);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

}
