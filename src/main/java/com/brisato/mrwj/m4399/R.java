package com.brisato.mrwj.m4399;

public final class R {
}
