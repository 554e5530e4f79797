package com.bellalia.promotionsdk.interfaces;

/**
 * Told when the red packet is done with and when its amount is known.
 */
public interface RedPicketStatusListener {
    void OnRedPicketComplete();

    void OnUpDateAmount(int amount);
}
