// Evaluated in the main page once it reports through VelveniaShell.setIsLoaded() that it has loaded.
window.velveniaShellInjected = true;
