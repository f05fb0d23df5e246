package com.garretia.scopapro;

/**
 * Keeps the app's System.exit from ending the JVM that hosts it: an exit called from the app's code
 * throws a SecurityException whose message starts with "exit" instead. Any other exit (Maven's own)
 * goes through.
 */
final class ExitTrap extends SecurityManager {
    static final String EXIT = "exit ";

    private ExitTrap() {
    }

    @SuppressWarnings("removal")
    static synchronized void install() {
        if (!(System.getSecurityManager() instanceof ExitTrap)
                && (System.getSecurityManager() == null
                        || !System.getSecurityManager().getClass().getName().equals(ExitTrap.class.getName()))) {
            System.setSecurityManager(new ExitTrap());
        }
    }

    @Override
    public void checkExit(int status) {
        boolean fromApp = StackWalker.getInstance().walk(frames -> frames.anyMatch(
                frame -> frame.getClassName().startsWith("com.garretia.")
                        && !frame.getClassName().startsWith(ExitTrap.class.getPackageName() + ".ExitTrap")));
        if (fromApp) {
            throw new SecurityException(EXIT + status);
        }
    }

    @Override
    public void checkPermission(java.security.Permission perm) {
    }

    @Override
    public void checkPermission(java.security.Permission perm, Object context) {
    }
}
