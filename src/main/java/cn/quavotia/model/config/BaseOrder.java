package cn.quavotia.model.config;

/**
 * A paid order as the config server lists it; the VIP check only asks whether any exists.
 */
public class BaseOrder {
}
