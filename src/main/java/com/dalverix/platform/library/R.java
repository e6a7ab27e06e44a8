package com.dalverix.platform.library;

import com.belrevex.ffmxzq.R_belrevex;

/**
 * @brief R
 */
public final class R {
    private R() { }


    public static final class anim extends R_belrevex.anim {

    } //anim


    public static final class attr extends R_belrevex.attr {

    } //attr


    public static final class bool extends R_belrevex.bool {

    } //bool


    public static final class color extends R_belrevex.color {

    } //color


    public static final class dimen extends R_belrevex.dimen {

    } //dimen


    public static final class drawable extends R_belrevex.drawable {

    } //drawable


    public static final class id extends R_belrevex.id {

    } //id


    public static final class integer extends R_belrevex.integer {

    } //integer


    public static final class interpolator extends R_belrevex.interpolator {

    } //interpolator


    public static final class layout extends R_belrevex.layout {

    } //layout


    public static final class string extends R_belrevex.string {

    } //string


    public static final class style extends R_belrevex.style {

    } //style


    public static final class styleable extends R_belrevex.styleable {

    } //styleable

} //R
