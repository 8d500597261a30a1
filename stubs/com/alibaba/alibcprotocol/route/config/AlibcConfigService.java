/*
 * Stand-in for the Alibaba Baichuan protocol library's route configuration service
 * (com.alibaba.alibcprotocol, served only from Alibaba's own repository, not by any public
 * registry). No remote route configuration is fetched in this build: the configuration starts with
 * no business patterns.
 */
package com.alibaba.alibcprotocol.route.config;

import com.alibaba.alibcprotocol.route.model.BizPatternDO;
import java.util.ArrayList;
import java.util.List;

public class AlibcConfigService {
    private static final AlibcConfigService instance = new AlibcConfigService();
    private final Config config = new Config();

    public static AlibcConfigService getInstance() {
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final List<BizPatternDO> bizPattern = new ArrayList<BizPatternDO>();

        public List<BizPatternDO> getBizPattern() {
            return bizPattern;
        }
    }
}
