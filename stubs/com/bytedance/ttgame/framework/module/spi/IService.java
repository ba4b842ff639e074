package com.bytedance.ttgame.framework.module.spi;

/**
 * Stand-in for the game SDK framework that loads this module: the marker of a service that
 * {@link ServiceManager} hands out.
 */
public interface IService {
}
