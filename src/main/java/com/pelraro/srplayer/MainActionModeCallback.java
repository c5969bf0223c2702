package com.pelraro.srplayer;

/**
 * The type of VideoFragment's multi-select action mode field, which nothing starts yet.
 */
public class MainActionModeCallback {
}
