package com.example.llusersystem;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
