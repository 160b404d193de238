// Stand-in for the face liveness SDK (a camera SDK, not served): the actions a liveness check asks for.
package cn.unitid.liveness;

public enum LivenessTypeEnum {
    Eye,
    HeadLeftOrRight
}
