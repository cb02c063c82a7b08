// Stand-in for the game SDK's ServerConfig (com.vallavan.lib.leto.config): which of the SDK's servers the
// host uses; UNKNOW until set.
package com.vallavan.lib.leto.config;

public enum ServerConfig {
    UNKNOW
}
