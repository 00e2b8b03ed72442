package com.ixletro.alipay;

public final class R {
}
