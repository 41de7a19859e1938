package com.yc.framework;

public final class R {
}
