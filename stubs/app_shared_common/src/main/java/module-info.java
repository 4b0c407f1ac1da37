// Plain stand-in for the proprietary host platform's module com.calnolio.app_shared_common.
module com.calnolio.app_shared_common {
    requires transitive com.calnolio.app_base;
}
